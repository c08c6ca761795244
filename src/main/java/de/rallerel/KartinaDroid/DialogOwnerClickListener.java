/*
 * Dialog button handler that holds a VodPlayerCancelListener but takes no action on click, because
 * the platform closes the dialog after the button press.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class DialogOwnerClickListener implements DialogInterface.OnClickListener {
	final VodPlayerCancelListener owner;

	DialogOwnerClickListener(VodPlayerCancelListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// nothing to do, the dialog just closes
	}
}
