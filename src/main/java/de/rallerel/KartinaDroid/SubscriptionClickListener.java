/*
 * On a click, builds an Intent whose action and URI both come from the static strings table and
 * starts it from the LoginActivity. If no activity can handle it, the ActivityNotFoundException is
 * caught and the click has no effect.
 */
package de.rallerel.KartinaDroid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SubscriptionClickListener implements View.OnClickListener
{

    SubscriptionClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        String url = strings[1];
        Intent myIntent = new Intent(strings[0]);
        // Uri.parse does not validate its input, so a malformed value fails only when the activity
        // is started.
        myIntent.setData(Uri.parse(url));

        try
        {
            // The exception is caught and ignored, so the user gets no feedback when no handler
            // exists.
            activity.startActivity(myIntent);
        }
        catch (ActivityNotFoundException e){}
    }

    final LoginActivity activity;
    /**
     * Two entries built at class load: index 0 is the Intent action and index 1 is the URI.
     */
    final static String[] strings =
            {decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    /**
     * Only one-char input is masked; anything else keeps its chars unchanged.
     */
    private static char[] toXorChars(String ps)
    {
        char xor[] = { '\\' };

        char out[] = ps.toCharArray();
        if (out.length == xor.length)
            for (int i = 0; xor.length > i; i++)
                out[i] ^= xor[i];

        return out;
    }

    // XORs each char with a mask that repeats every five positions
    private static String decodeChars(char[] text)
    {
        final int key = 5;
        final int len = text.length;
        int xor_mask;

        for (int inx = 0; len > inx; ++inx)
        {
            // For example, inx 1 gives 5 + 57 = 62, and inx 6 gives the same mask again.
            switch (inx % key)
            {
                case 0:
                    xor_mask = key + 4;
                    break;
                case 1:
                    xor_mask = key + 57;
                    break;
                case 2:
                    xor_mask = key + 74;
                    break;
                case 3:
                    xor_mask = key + 67;
                    break;
                default:
                    xor_mask = key + 87;
                    break;
            }

            text[inx] = (char)(text[inx] ^ xor_mask);
        }

        return new String(text).intern();
    }
}
