/*
 * Saves the inverse of a checkbox's state as a boolean in the default shared preferences each time
 * its checked state changes. The key is built once at class load by decrypt, and the preferences
 * are reached through the owner listener's activity.
 */
package de.rallerel.KartinaDroid;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

class PrefCheckListener implements CompoundButton.OnCheckedChangeListener {

    final VodPlayerCancelListener owner;
    final CheckBox checkBox;
    private static final String prefKey = decrypt(toKeyChars(""));

    PrefCheckListener(VodPlayerCancelListener owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    /**
     * Uses the same per-index XOR cycle as the adapter's decrypt, but with its own five step
     * values; index 6 gives 6 % 5 = 1, so step 22.
     */
    private static String decrypt(char[] key) {
        for (int i = 0, iLen = key.length; i < iLen; i++) {
            int step;
            switch(i % 5){
                case 0:
                    step = 72;
                    break;
                case 1:
                    step = 22;
                    break;
                case 2:
                    step = 55;
                    break;
                case 3:
                    step = 17;
                    break;
                default:
                    step = 14;
                    break;
            }
            key[i] ^= step;
        }
        return new String(key).intern();
    }

    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if(keyChars.length == 1)
            keyChars[0] ^= 14;
        return keyChars;
    }

    /** {@inheritDoc} */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is read from the held checkBox, not from the isChecked argument, and the value
        // stored is its negation, so checking the box saves false.
        boolean checked = checkBox.isChecked();
        final SharedPreferences.Editor editor =
                PreferenceManager
                        .getDefaultSharedPreferences(owner.activity.getBaseContext())
                        .edit();
        editor.putBoolean(prefKey, !checked);
        // commit writes synchronously, so the value is stored before the handler returns.
        editor.commit();
    }
}
