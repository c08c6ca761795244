/*
 * Touch handler that closes the popup window of a PopupController when a touch lands outside it.
 */
package de.rallerel.KartinaDroid;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
	final PopupController dialog;

	DismissOnTouchListener(PopupController dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int eventAction = event.getAction();
		boolean result = false;
		if (eventAction == MotionEvent.ACTION_OUTSIDE) {
			this.dialog.popupWindow.dismiss();
			result = true;
		}
		// Only an outside touch returns true and is consumed; every other action returns false, so
		// the event goes on to normal handling.
		return result;
	}
}
