package de.rallerel.KartinaDroid;

import android.view.View;

class ArchiveLongClickListener2 implements View.OnLongClickListener {

    final ArchiveActivity activity;

    ArchiveLongClickListener2(ArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        this.activity.showArchiveDialog();
        return true;
    }
}
