package de.rallerel.KartinaDroid;

import android.view.View;

class ChannelCheckListener implements View.OnClickListener
{
    final ChannelListAdapter2 handler;

    ChannelCheckListener(final ChannelListAdapter2 handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(final View v)
    {
        final ChannelCheckBox cb = (ChannelCheckBox)v;
        ChannelListAdapter2.setChannelChecked(handler, cb.getChannel(), cb.isChecked());
    }
};
