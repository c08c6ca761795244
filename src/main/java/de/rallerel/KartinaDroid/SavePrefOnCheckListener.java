/*
 * Saves the inverse of a check box's state to the default shared preferences whenever the box is
 * toggled, under a fixed key built once at class load. The callback ignores the state it is given
 * and reads the box itself. The stored value therefore follows the box named at construction, not
 * the button that fired.
 */
package de.rallerel.KartinaDroid;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

class SavePrefOnCheckListener implements CompoundButton.OnCheckedChangeListener {
    private static final String prefKey = decrypt(toCharBuffer(""));

    final FavoriteProgramsActivity favoritesActivity;
    final CheckBox checkBox;

    SavePrefOnCheckListener(FavoriteProgramsActivity activity, CheckBox checkBox) {
        this.favoritesActivity = activity;
        this.checkBox = checkBox;
    }

    /**
     * XORs each char in place with a key chosen by index modulo 5 and returns the interned string.
     */
    private static String decrypt(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char ch = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 3;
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
            cs[0] ^= 3;
        }
        return cs;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The incoming value is replaced by the bound box's current state.
        isChecked = checkBox.isChecked();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(favoritesActivity.getBaseContext()).edit();
        // Stored inverted, so ticking stores false; commit writes synchronously.
        editor.putBoolean(prefKey, !isChecked);
        editor.commit();
    }
}
