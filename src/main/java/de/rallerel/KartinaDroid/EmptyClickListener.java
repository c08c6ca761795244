/*
 * Dialog button handler whose onClick does nothing; it only keeps the ChannelsActivity it was
 * given.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener{
	final ChannelsActivity activity;
	EmptyClickListener(final ChannelsActivity activity){this.activity=activity;}
	@Override
	public void onClick(DialogInterface dialog, int pos) {
	}
}
