/*
 * Confirmation dialog whose confirm action closes the ChannelsActivity it was built for.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;

class ChannelsDialog extends ConfirmDialogBuilder {

    final ChannelsActivity activity;

    ChannelsDialog(ChannelsActivity activity, Context context, int type) {
        super(context, type);
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Closing the activity is the whole effect of confirming.
        activity.finish();
    }
}
