package de.rallerel.KartinaDroid;

import android.content.Context;

class VodActivityDialog extends ConfirmDialogBuilder {

	final VODActivity activity;
	
	

	VodActivityDialog(VODActivity a, Context context, int message) {
		super(context, message);
		activity = a;
	}
	

	
	@Override
	public void onConfirm() {
		activity.finish();
	}
}
