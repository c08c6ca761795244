package de.rallerel.KartinaDroid;

import android.view.View;

class ChannelCheckListener implements View.OnClickListener
{
    final ShowHideChannelsAdapter handler;

    ChannelCheckListener(final ShowHideChannelsAdapter handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(final View v)
    {
        final ChannelCheckBox cb = (ChannelCheckBox)v;
        ShowHideChannelsAdapter.setChannelChecked(handler, cb.getChannel(), cb.isChecked());
    }
};
