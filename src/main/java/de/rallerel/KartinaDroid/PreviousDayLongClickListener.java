/*
 * Opens the archive dialog on a long click and returns true, so the long press is consumed and no
 * ordinary click follows.
 */
package de.rallerel.KartinaDroid;

import android.view.View;

class PreviousDayLongClickListener implements View.OnLongClickListener {

    final ArchiveActivity activity;

    PreviousDayLongClickListener(ArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        this.activity.showArchiveDialog();
        return true;
    }
}
