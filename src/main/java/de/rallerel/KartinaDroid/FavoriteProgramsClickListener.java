/*
 * Holds a FavoriteProgramsActivity reference, but its onClick ignores every click, whichever
 * button is pressed.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class FavoriteProgramsClickListener implements DialogInterface.OnClickListener {
	final FavoriteProgramsActivity activity;

	FavoriteProgramsClickListener(FavoriteProgramsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
