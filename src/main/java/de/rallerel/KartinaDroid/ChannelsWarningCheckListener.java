/*
 * Saves a check box's state as a boolean preference whenever the box toggles. It stores the
 * negation of the box's checked state under a key that is computed once at class load by toChars
 * and then decrypt.
 */
package de.rallerel.KartinaDroid;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

class ChannelsWarningCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Computed once at class load; decrypt changes the array from toChars in place.
     */
    private static final String prefKey = decrypt(toChars(""));

    final ChannelsActivity activity;
    final CheckBox checkBox;

    ChannelsWarningCheckListener(ChannelsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    /**
     * XORs each char with a key that repeats every five positions: 25, 1, 123, 16, 75. For
     * example, position 7 uses 7 % 5 = 2, so 123. The result is interned.
     */
    private static String decrypt(char[] chars) {
        char c;
        int i = 0;
        int limit = chars.length;
        int a;
        while(limit > i) {
            c = chars[i];
            a = i%5;
            int i1 = a;
            switch(i1) {
                case 0:
                    a = 25;
                    break;
                case 1:
                    a = 1;
                    break;
                case 2:
                    a = 123;
                    break;
                case 3:
                    a = 16;
                    break;
                default:
                    a = 75;
                    break;
            }
            chars[i] = (char)(c ^ a);
            i++;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        // A single-char input is XORed with 75 here, and decrypt then XORs position 0 with 25 as
        // well.
        if(chars.length == 1) chars[0] ^= 75;
        return chars;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the checkBox field, not the isChecked argument; the two agree only when this
        // listener is attached to that same box.
        boolean checked = checkBox.isChecked();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        SharedPreferences.Editor editor = prefs.edit();
        // A checked box stores false, and commit writes before returning.
        editor.putBoolean(prefKey, !checked);
        editor.commit();
    }

}
