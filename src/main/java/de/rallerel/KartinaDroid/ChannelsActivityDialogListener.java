/*
 * Dialog button listener holding a ChannelsActivity; onClick has an empty body, so clicking runs
 * no code here.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class ChannelsActivityDialogListener implements DialogInterface.OnClickListener {

	final ChannelsActivity activity;
	
	

	ChannelsActivityDialogListener(ChannelsActivity activity) {
		this.activity = activity;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {

}
}
