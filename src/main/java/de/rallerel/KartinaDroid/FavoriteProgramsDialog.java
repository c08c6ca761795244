/*
 * Confirmation dialog whose confirm action closes the FavoriteProgramsActivity it was built for.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;

class FavoriteProgramsDialog extends ConfirmDialogBuilder {

    final FavoriteProgramsActivity activity;

    FavoriteProgramsDialog(FavoriteProgramsActivity activity, Context context, int type) {
        super(context, type);
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Finishing the activity is the only effect of confirming.
        activity.finish();
    }
}
