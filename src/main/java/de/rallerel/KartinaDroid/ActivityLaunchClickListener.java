/*
 * Handles a dialog button on the favorites screen by saving a boolean preference and then
 * launching an activity from an intent. The preference holds the inverse of the check box state.
 * It is written synchronously with commit before the intent starts, so the value is stored before
 * the launched activity takes over. The intent action, the data URI and the preference key all
 * come from the strings table, which is built once when the class loads.
 */
package de.rallerel.KartinaDroid;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class ActivityLaunchClickListener implements DialogInterface.OnClickListener {
    /**
     * Index 0 is the intent action, 1 is the data URI given to Uri.parse, and 2 is the preference
     * key; each passes through toCharBuffer and then decrypt.
     */
    private static final String[] strings = {decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer(""))};

    final FavoriteProgramsActivity activity;
    final CheckBox checkBox;

    ActivityLaunchClickListener(FavoriteProgramsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    /**
     * XORs each char in place with one of five keys chosen by index modulo 5, so the key pattern
     * repeats every five chars; the input array is overwritten and the interned result is
     * returned.
     */
    private static String decrypt(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char ch = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 75;
                    break;
            }
            cs[i] = (char) (key ^ ch);
        }
        return new String(cs).intern();
    }

    /**
     * A one-char input gets an extra XOR here before decrypt applies its own key for position
     * zero; longer inputs pass through unchanged.
     */
    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x4b;
        }
        return cs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        boolean isChecked = checkBox.isChecked();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).edit();
        // Stored inverted, so a ticked box writes false.
        editor.putBoolean(strings[2], !isChecked);
        editor.commit();
        Intent intent = new Intent(strings[0]);
        intent.setData(Uri.parse(strings[1]));
        // If no installed activity handles the intent, the exception is swallowed and the click
        // does nothing more.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
