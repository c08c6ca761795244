/*
 * Dialog button listener tied to a ChannelsActivity; its click handler is empty, so a click adds
 * no action of its own.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class ChannelsActivityCancelListener implements DialogInterface.OnClickListener {

	final ChannelsActivity activity;
	
	
	
	ChannelsActivityCancelListener(ChannelsActivity activity) {
		this.activity = activity;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
