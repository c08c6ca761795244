package de.rallerel.KartinaDroid;

import android.os.Handler;

class ArchiveFocusRunnable implements Runnable {

	final ArchiveActivity activity;
	final Handler handler;
	
	
	
	ArchiveFocusRunnable(ArchiveActivity a, Handler h) {
		activity = a;
		handler = h;
	}



	@Override
	public void run() {
		handler.post(new ArchiveFocusTask(this));
	}

}
