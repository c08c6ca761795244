/*
 * Confirmation dialog for a VODActivity; confirming calls finish() on that activity and closes the
 * screen.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;

class VodActivityDialog extends ConfirmDialogBuilder {

	final VODActivity activity;
	
	

	VodActivityDialog(VODActivity activity, Context context, int message) {
		super(context, message);
		this.activity = activity;
	}
	

	
	@Override
	public void onConfirm() {
		activity.finish();
	}
}
