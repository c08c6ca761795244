package de.rallerel.KartinaDroid;

import android.view.View;

class ProgramLongClickListener implements View.OnLongClickListener {

	final ProgramListAdapter activity;

	ProgramLongClickListener(ProgramListAdapter programListAdapter) {
		activity = programListAdapter; 
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
