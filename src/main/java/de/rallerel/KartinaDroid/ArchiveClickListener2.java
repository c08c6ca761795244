package de.rallerel.KartinaDroid;

import android.view.View;

class ArchiveClickListener2 implements View.OnClickListener
{
    ArchiveClickListener2(ArchiveActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(View v)
    {
        ArchiveActivity.showPreviousDay(activity);
    }

    final ArchiveActivity activity;
}
