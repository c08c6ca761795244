/*
 * Shows a single-choice list of the fifteen days that end today, with OK and Cancel handled by
 * listeners that receive this dialog. updateDate rebuilds the days from the current clock and
 * checks the row of the given day. The static getListView and setDate give those listeners access
 * to the private list and date.
 */
package de.rallerel.KartinaDroid;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Day picker of the archive: lists the days of the last two weeks.
 */
class ProgramSelectionDialog extends AlertDialog {

	/** true once a day was picked in the list */
	boolean selected;
	private Date date;
	private ListView listView;

	ProgramSelectionDialog(Context context, long day) {
		super(context);

		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Starts empty; updateDate fills it and casts the adapter back to DayAdapter.
		listView.setAdapter(new DayAdapter(context, new ArrayList<Date>()));
		listView.setOnItemClickListener(new ProgramSelectionItemClickListener(this));
		setView(listView);

		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
				new RewindDialogClickListener(this));
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
				new RewindDialogCancelListener(this));

		// Runs last, once the list and its adapter exist.
		updateDate(day);
	}

	static ListView getListView(ProgramSelectionDialog dialog) {
		return dialog.listView;
	}

	static Date setDate(ProgramSelectionDialog dialog, Date date) {
		dialog.date = date;
		return date;
	}

	/** Refills the days up to today and marks the given day (timestamp in seconds). */
	public void updateDate(long day) {
		// hasDate reports false after every refill until selected is set again.
		selected = false;
		date = AppUtils.toDayDate(day);

		long now = System.currentTimeMillis() / 1000;
		ArrayList<Date> days = new ArrayList<Date>();
		// i runs from 14 down to 0, giving 15 days with the oldest first and each 86400 s after
		// the previous one; row 14 is today.
		for (int i = 14; i >= 0; i--) {
			days.add(AppUtils.toDayDate(now - i * 86400L));
		}

		DayAdapter adapter = (DayAdapter) listView.getAdapter();
		adapter.replaceDays(days);

		listView.clearChoices();
		for (int i = 0; i < days.size(); i++) {
			// Matches by Date equality, so both dates must come from toDayDate; a day outside the
			// window leaves no row checked.
			if (days.get(i).equals(date)) {
				listView.setItemChecked(i, true);
				listView.setSelection(i);
				break;
			}
		}
	}

	public boolean hasDate() {
		return selected;
	}

	public Date getDate() {
		return date;
	}
}
