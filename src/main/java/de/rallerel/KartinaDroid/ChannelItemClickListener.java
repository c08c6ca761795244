/*
 * Handles a tap in the dialog's file list. It unwraps the ChannelAdapter behind the header
 * wrapper, looks up the tapped entry, stores it on the PlayVideoFileDialog, then marks the dialog
 * busy and cancels it. A null entry shows a long toast and returns without closing the dialog. A
 * nonzero SessionManager.guard, checked after the selection is stored, does the same.
 */
package de.rallerel.KartinaDroid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import de.rallerel.KartinaDroid.base.MediaInfo;

class ChannelItemClickListener implements AdapterView.OnItemClickListener
{
    ChannelItemClickListener(PlayVideoFileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // The list carries a header view, so its adapter is expected to be a
        // HeaderViewListAdapter; any other adapter type makes this cast throw ClassCastException.
        ChannelAdapter adapter = (ChannelAdapter) ((HeaderViewListAdapter) dialog.getFileList().getAdapter()).getWrappedAdapter();


        if (adapter != null)
        {
                // The list position counts the header row, so subtracting 1 gives the index in the
                // wrapped adapter. For example, the first channel row has position 1 and maps to
                // item 0.
                MediaInfo mediaInfo = adapter.getItem(position -1);
                if (mediaInfo == null)
                {
                    Toast.makeText(dialog.getContext(), strings, Toast.LENGTH_LONG).show();
                    return;
                }

                // The selection is stored before the guard check, so it stays set even when the
                // guard toast returns early.
                dialog.setSelectedVideo(mediaInfo);

                if (SessionManager.guard != 0)
                {
                    Toast.makeText(dialog.getContext(), strings, Toast.LENGTH_LONG).show();
                    return;
                }
        }

        // Also reached when the wrapped adapter is null, which closes the dialog without a new
        // selection.
        dialog.busy = true;
        dialog.cancel();
    }

    final PlayVideoFileDialog dialog;
    /**
     * A single message, computed once at class load and shown by both toasts.
     */
    private final static String strings = decodeChars(toXorChars(""));

    private static char[] toXorChars(String ps)
    {
        // The mask is applied only to one-char input; longer or empty input passes through
        // unchanged.
        char xor[] = { '8' };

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
            // For example, inx 3 gives key + -4 = 1, so that char only has its lowest bit flipped.
            switch (inx % key)
            {
                case 0:
                    xor_mask = key + 95;
                    break;
                case 1:
                    xor_mask = key + 62;
                    break;
                case 2:
                    xor_mask = key + 82;
                    break;
                case 3:
                    xor_mask = key + -4;
                    break;
                default:
                    xor_mask = key + 51;
                    break;
            }

            text[inx] = (char)(text[inx] ^ xor_mask);
        }

        return new String(text).intern();
    }
}
