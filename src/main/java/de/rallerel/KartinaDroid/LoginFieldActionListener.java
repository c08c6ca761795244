/*
 * Editor action listener for the login field. It consumes only an Enter key event that arrives
 * with action id 0; a null event or any other action id returns false and leaves default handling
 * in place.
 */
package de.rallerel.KartinaDroid;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginFieldActionListener implements android.widget.TextView.OnEditorActionListener {
	final LoginActivity activity;

	LoginFieldActionListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return event != null && actionId == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}
}
