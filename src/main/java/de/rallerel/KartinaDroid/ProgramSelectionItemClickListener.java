/*
 * Item-click listener for the day list of a ProgramSelectionDialog: stores the clicked entry as
 * the dialog's date, marks it selected and cancels it.
 */
package de.rallerel.KartinaDroid;

import android.view.View;
import android.widget.AdapterView;

class ProgramSelectionItemClickListener implements AdapterView.OnItemClickListener {

	final ProgramSelectionDialog dialog;
	
	
	
	ProgramSelectionItemClickListener(ProgramSelectionDialog programSelectionDialog) {
		dialog = programSelectionDialog;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DayAdapter adapter = (DayAdapter) ProgramSelectionDialog.getListView(dialog).getAdapter();
		// With no adapter the date is left unchanged, but the dialog is still marked selected and
		// cancelled.
		if (adapter != null) {
			ProgramSelectionDialog.setDate(dialog, adapter.getItem(position));
		}
		// Set before cancel(), so the flag is already true while cancellation runs.
		dialog.selected = true;
		dialog.cancel();
	}

}
