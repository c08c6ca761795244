/*
 * Runs on the handler it was posted to and requests focus for the activity's programs list, which
 * it reaches through the posting runner.
 */
package de.rallerel.KartinaDroid;

class ArchiveFocusTask implements Runnable {

	final ArchiveFocusRunnable runner;
	
	
	
	ArchiveFocusTask(ArchiveFocusRunnable archiveFocusRunnable) {
		runner = archiveFocusRunnable;
	}



	@Override
	public void run() {
		ArchiveActivity.getProgramsList(runner.activity).requestFocus();
	}

}
