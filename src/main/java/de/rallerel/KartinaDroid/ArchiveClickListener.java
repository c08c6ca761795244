/*
 * Forwards a click on any view to ArchiveActivity.showNextDay with the activity given at
 * construction, so each listener serves one activity.
 */
package de.rallerel.KartinaDroid;

import android.view.View;
import android.view.View.OnClickListener;

class ArchiveClickListener implements OnClickListener
{
     final ArchiveActivity activity;
     
     ArchiveClickListener(ArchiveActivity activity)
     {
          this.activity = activity;
     }

	@Override
	public void onClick(View view) {
		ArchiveActivity.showNextDay(activity);
	}
}
