/*
 * Passes a click to ArchiveActivity.showPreviousDay for the activity given at construction.
 */
package de.rallerel.KartinaDroid;

import android.view.View;

class PreviousDayClickListener implements View.OnClickListener
{
    PreviousDayClickListener(ArchiveActivity _activity)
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
