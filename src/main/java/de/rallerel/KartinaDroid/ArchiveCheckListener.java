/*
 * Saves the archive checkbox state to the default SharedPreferences under one key whenever its
 * checked state changes. The stored value is the inverse of the box: a checked box writes false
 * and an unchecked one writes true.
 */
package de.rallerel.KartinaDroid;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

class ArchiveCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private static final String prefKey = decode(prepare(""));

    final ArchiveActivity archiveActivity;
    final CheckBox checkBox;

    ArchiveCheckListener(final ArchiveActivity archiveActivity, final CheckBox checkBox)
    {
        this.archiveActivity = archiveActivity;
        this.checkBox = checkBox;
    }

    /**
     * Works like the other listeners' in-place XOR but with its own five-position key cycle; the
     * result is interned.
     */
    private static String decode(final char[] keyChars)
    {
        final int num = keyChars.length;
        for (int i = 0; num > i; i++)
            keyChars[i] ^= (0 == i % 5) ? 18 : ((1 == i % 5) ? 124 : (
                    (2 == i % 5) ? 18 : ((3 == i % 5) ? 127 : 78)));

        return new String(keyChars).intern();
    }

    private static char[] prepare(final String s)
    {
        final char[] keyChars = s.toCharArray();

        if (1 == keyChars.length)
            keyChars[0] ^= 78;

        return keyChars;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked)
    {
        // The state is read from the stored checkBox, not from the buttonView or checked arguments
        // of the callback.
        final boolean isChecked = checkBox.isChecked();
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(archiveActivity.getBaseContext());
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(prefKey, !isChecked);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
}
