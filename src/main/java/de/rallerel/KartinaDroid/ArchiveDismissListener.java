/*
 * Popup dismissal handler for an ArchiveActivity: when the popup closes, it passes null to
 * ArchiveActivity.setPlayPopup for that screen.
 */
package de.rallerel.KartinaDroid;

import android.widget.PopupWindow;

class ArchiveDismissListener implements PopupWindow.OnDismissListener {

	final ArchiveActivity archiveScreen;

	ArchiveDismissListener(ArchiveActivity archiveScreen) {
		this.archiveScreen = archiveScreen;
	}

	@Override
	public void onDismiss() {
		ArchiveActivity
				.setPlayPopup(this.archiveScreen, null);
	}
}
