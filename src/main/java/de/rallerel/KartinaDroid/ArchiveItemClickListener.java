/*
 * Turns a tap in the archive list into a channel switch. The item at the tapped position is taken
 * from the channels gallery's adapter, not from parent, and passed to setChannel.
 */
package de.rallerel.KartinaDroid;

import android.view.View;
import android.widget.AdapterView;
import de.rallerel.KartinaDroid.base.Channel2;

class ArchiveItemClickListener implements AdapterView.OnItemClickListener
{
    final ArchiveActivity activity;

    ArchiveItemClickListener(final ArchiveActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id)
    {
        final Channel2 channel = (Channel2)ArchiveActivity.getChannelsGallery(activity).getAdapter().getItem(pos);
        // A null item is skipped, so the current channel stays as it is.
        if (null != channel)
            activity.setChannel(channel);
    }
}
