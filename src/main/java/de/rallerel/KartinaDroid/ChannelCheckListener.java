/*
 * Forwards a click on a ChannelCheckBox to the adapter as that box's channel and its new checked
 * state.
 */
package de.rallerel.KartinaDroid;

import android.view.View;

class ChannelCheckListener implements View.OnClickListener
{
    final ShowHideChannelsAdapter adapter;

    ChannelCheckListener(final ShowHideChannelsAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v)
    {
        // If this listener is attached to any other View type, this cast throws
        // ClassCastException.
        final ChannelCheckBox cb = (ChannelCheckBox)v;
        ShowHideChannelsAdapter.setChannelChecked(adapter, cb.getChannel(), cb.isChecked());
    }
};
