package de.rallerel.KartinaDroid;

import android.view.View;

class NextDayLongClickListener implements View.OnLongClickListener {
    final ArchiveActivity activityRef;

    NextDayLongClickListener(ArchiveActivity activity) {
        this.activityRef = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activityRef.showArchiveDialog();
        return true;
    }
}
