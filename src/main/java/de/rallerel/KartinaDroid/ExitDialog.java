/*
 * Confirmation dialog that passes the context and title resource to ConfirmDialogBuilder and
 * finishes the given activity when the user confirms.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;

class ExitDialog extends ConfirmDialogBuilder {
	final KartinaDroidActivity activity;
	ExitDialog(KartinaDroidActivity activity, Context context, int titleId)
	{super(context, titleId); this.activity = activity;}

	@Override
	public void onConfirm() {
		activity.finish();
	}

}
