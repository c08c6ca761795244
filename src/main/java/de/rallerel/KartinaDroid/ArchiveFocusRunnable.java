/*
 * Deferred focus helper: run() does not touch views itself but posts an ArchiveFocusTask to the
 * stored handler.
 */
package de.rallerel.KartinaDroid;

import android.os.Handler;

class ArchiveFocusRunnable implements Runnable {

	final ArchiveActivity activity;
	final Handler handler;
	
	
	
	ArchiveFocusRunnable(ArchiveActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}



	@Override
	public void run() {
		handler.post(new ArchiveFocusTask(this));
	}

}
