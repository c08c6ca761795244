/*
 * Opens the archive dialog on a long press and returns true, so the long click counts as consumed.
 */
package de.rallerel.KartinaDroid;

import android.view.View;

class ArchiveLongClickListener implements View.OnLongClickListener {
    final ArchiveActivity activityRef;

    ArchiveLongClickListener(ArchiveActivity activity) {
        this.activityRef = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activityRef.showArchiveDialog();
        return true;
    }
}
