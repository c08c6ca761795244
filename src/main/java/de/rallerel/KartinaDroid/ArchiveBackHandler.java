/*
 * Confirmation dialog whose confirm action closes the owning archive screen by finishing that
 * activity.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;

class ArchiveBackHandler extends ConfirmDialogBuilder {

    final ArchiveActivity owner;

    ArchiveBackHandler(ArchiveActivity activity, Context context, int id) {
        super(context, id);
        owner = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onConfirm() {
        owner.finish();
    }
}
