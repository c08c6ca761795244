/*
 * Confirmation dialog whose confirm action closes the owning about screen by finishing its
 * activity.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;

class AboutBackHandler extends ConfirmDialogBuilder {

    final AboutActivity owner;

    AboutBackHandler(AboutActivity owner, Context context, int titleId) {
        super(context, titleId);
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public void onConfirm() {
        owner.finish();
    }
}
