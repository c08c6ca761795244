/*
 * Handles cancelling the archive date dialog. If the dialog holds a date, it stores that date on
 * the ArchiveActivity as a timestamp in seconds and reloads the program list; without a date,
 * cancelling changes nothing.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

class ArchiveDateCancelListener implements DialogInterface.OnCancelListener {
	final ArchiveActivity archiveActivity;

	ArchiveDateCancelListener(ArchiveActivity archiveActivity) {
		this.archiveActivity = archiveActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (ArchiveActivity.getArchiveDialog(archiveActivity).hasDate()) {
			Date date = ArchiveActivity.getArchiveDialog(archiveActivity).getDate();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date.getTime());
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int month = cal.get(Calendar.MONTH);
			int year = cal.get(Calendar.YEAR);
			cal.set(year, month, day);

			// Dividing milliseconds by 1000 gives seconds; for example, 86,400,500 ms becomes
			// 86,400.
			ArchiveActivity.setDayTimestamp(archiveActivity, cal.getTimeInMillis() / 1000);
			ArchiveActivity.reloadPrograms(archiveActivity);
		}
	}
}
