/*
 * Editor-action handler that marks the action as consumed only when a KeyEvent is present,
 * actionId equals KeyEvent.ACTION_DOWN and the key is Enter. In every other case, including a null
 * event from a soft-keyboard action, it returns false so the default handling runs.
 */
package de.rallerel.KartinaDroid;

import android.view.KeyEvent;
import android.widget.TextView;

class PasswordFieldActionListener implements TextView.OnEditorActionListener{
	final LoginActivity activity;
	PasswordFieldActionListener(final LoginActivity activity){this.activity=activity;}
	@Override
	public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		if (event != null) {
			if ((actionId == KeyEvent.ACTION_DOWN)
					&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				return true;
		}
		return false;
	}
}
