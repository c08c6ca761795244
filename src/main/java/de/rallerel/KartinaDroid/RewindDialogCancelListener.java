/*
 * Button listener that calls cancel() on the clicked dialog, so the dialog's cancel handling runs
 * instead of a plain dismiss.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class RewindDialogCancelListener implements DialogInterface.OnClickListener {

	final ProgramSelectionDialog dialog;
	
	
	
	RewindDialogCancelListener(ProgramSelectionDialog rewindDialog) {
		dialog = rewindDialog;
	}



	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}

}
