/*
 * On a dialog click, saves the inverse of a check box's state under a fixed preference key, then
 * asks the favorites activity to remove the given program. The write uses commit, so the
 * preference is stored before callRemoveFavorite runs. The listener does not check which button
 * was pressed, so any button wired to it triggers both steps.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class ConfirmSaveClickListener implements DialogInterface.OnClickListener {
    /**
     * Preference key, built once at class load through toCharBuffer and decrypt.
     */
    private static final String prefKey = decrypt(toCharBuffer(""));

    final FavoriteProgramsActivity activity;
    final CheckBox checkBox;
    final ProgramInfo entry;

    ConfirmSaveClickListener(FavoriteProgramsActivity activity, CheckBox checkBox, ProgramInfo entry) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.entry = entry;
    }

    /**
     * XORs each char in place with one of five keys chosen by index modulo 5, overwriting the
     * array, and returns the interned string.
     */
    private static String decrypt(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char ch = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 95;
                    break;
            }
            cs[i] = (char) (key ^ ch);
        }
        return new String(cs).intern();
    }

    /**
     * A one-char input gets an extra XOR here before decrypt runs; longer inputs pass through
     * unchanged.
     */
    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x5f;
        }
        return cs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        boolean isChecked = checkBox.isChecked();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).edit();
        // Stored inverted, so ticking the box stores false.
        editor.putBoolean(prefKey, !isChecked);
        editor.commit();
        FavoriteProgramsActivity.callRemoveFavorite(activity, entry);
    }
}
