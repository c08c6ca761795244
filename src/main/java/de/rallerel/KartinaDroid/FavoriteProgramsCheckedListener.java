/*
 * Checked-change listener bound to a FavoriteProgramsActivity; its callback body is empty, so
 * toggling does nothing here.
 */
package de.rallerel.KartinaDroid;

import android.widget.CompoundButton;

class FavoriteProgramsCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final FavoriteProgramsActivity activity;
	
	
	
	FavoriteProgramsCheckedListener(FavoriteProgramsActivity activity) {
		this.activity = activity;
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
	}
}
