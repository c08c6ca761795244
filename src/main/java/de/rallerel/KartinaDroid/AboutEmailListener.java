/*
 * Handles a click by building an Intent from five strings decoded once when the class loads. Index
 * 4 is the action and 3 the MIME type. Index 2 is the extra key for a one-element recipient array
 * holding index 0, and 1 is the extra key for the app title. The Intent is started from the owning
 * AboutActivity. If no activity can take it, a long toast with the run_activity_not_found text is
 * shown instead.
 */
package de.rallerel.KartinaDroid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class AboutEmailListener implements View.OnClickListener
{
    private static final String[] literals = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    final AboutActivity activity;

    AboutEmailListener(final AboutActivity activity)
    {
        this.activity = activity;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then interns the
     * result so equal strings share one instance.
     */
    private static String decode(final char[] keyChars)
    {
        final int num = keyChars.length;
        for (int i = 0; num > i; i++)
            keyChars[i] ^= (0 == i % 5) ? 10 : ((1 == i % 5) ? 70 : (
                    (2 == i % 5) ? 38 : ((3 == i % 5) ? 107 : 114)));

        return new String(keyChars).intern();
    }

    private static char[] prepare(final String s)
    {
        // toCharArray returns a fresh array, so the in-place changes in decode never touch the
        // source string.
        final char[] keyChars = s.toCharArray();

        // A one-character input gets an extra XOR here, before decode applies its position-0 key
        // to the same char.
        if (1 == keyChars.length)
            keyChars[0] ^= 114;

        return keyChars;
    }

    @Override
    public void onClick(final View v)
    {
        final String[] recipients = new String[]{
                literals[0]
        };
        final Intent intent = new Intent(literals[4]);
        intent.setType(literals[3]);
        intent.putExtra(literals[2], recipients);
        intent.putExtra(literals[1], AppUtils.getAppTitle(activity.getApplicationContext()));

        try {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.run_activity_not_found),
                    Toast.LENGTH_LONG).show();
        }
    }
}
