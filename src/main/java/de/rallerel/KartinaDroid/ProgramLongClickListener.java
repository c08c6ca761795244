/*
 * Long-click listener holding a ProgramListAdapter. Returning false leaves the long click
 * unconsumed, so the view's normal handling goes on.
 */
package de.rallerel.KartinaDroid;

import android.view.View;

class ProgramLongClickListener implements View.OnLongClickListener {

	final ProgramListAdapter adapter;

	ProgramLongClickListener(ProgramListAdapter programListAdapter) {
		adapter = programListAdapter; 
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
