/*
 * Handles a dialog button in the archive screen. It stores the negation of a check box's state as
 * a boolean preference, then tries to open a view intent built from fixed strings. If no app can
 * handle that intent, the click ends there. The strings come from a static table filled once at
 * class load through prepare and then decode.
 */
package de.rallerel.KartinaDroid;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class ArchiveMarketClickListener  implements DialogInterface.OnClickListener
{
    /**
     * Built once at class load. Index 2 is the preference key, index 1 the intent action and index
     * 0 the data URI used by onClick.
     */
    private static final String[] literals = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    final ArchiveActivity archiveActivity;
    final CheckBox checkBox;

    ArchiveMarketClickListener(final ArchiveActivity archiveActivity, final CheckBox checkBox)
    {
        this.archiveActivity = archiveActivity;
        this.checkBox = checkBox;
    }

    /**
     * XORs every char in place with a key that repeats every five positions: 14, 122, 64, 13, 126.
     * For example, position 6 uses 6 % 5 = 1, so 122. The array passed in is changed and the
     * result is interned.
     */
    private static String decode(final char[] keyChars)
    {
        final int num = keyChars.length;
        for (int i = 0; num > i; i++)
            keyChars[i] ^= (0 == i % 5) ? 14 : ((1 == i % 5) ? 122 : (
                    (2 == i % 5) ? 64 : ((3 == i % 5) ? 13 : 126)));

        return new String(keyChars).intern();
    }

    private static char[] prepare(final String s)
    {
        final char[] keyChars = s.toCharArray();

        // A one-char input is XORed with 126 here, and decode then XORs position 0 with 14 as
        // well.
        if (1 == keyChars.length)
            keyChars[0] ^= 126;

        return keyChars;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton)
    {
        final boolean isChecked = checkBox.isChecked();
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(archiveActivity.getBaseContext());
        final SharedPreferences.Editor editor = settings.edit();
        // Stores the negation, so a checked box writes false; commit writes before the intent is
        // started.
        editor.putBoolean(literals[2], !isChecked);
        editor.commit();

        final Intent intent = new Intent(literals[1]);
        intent.setData(Uri.parse(literals[0]));
        // When no activity handles the intent, the click does nothing more, but the preference has
        // already been written.
        try {
            archiveActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) { // IGNORED
        }
    }
}
