/*
 * Reacts to an edit of the password preference. It flags the change on the settings screen and
 * passes the new value as both parent code and parental code to the screen's manager.
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;

class PasswordChangeListener implements Preference.OnPreferenceChangeListener {
	final Settings settingsScreen;

	PasswordChangeListener(Settings settingsScreen) {
		this.settingsScreen = settingsScreen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		Settings.setPasswordChanged(this.settingsScreen, true);
		String valueStr = value.toString();
		Settings.getManager(this.settingsScreen).setParentCode(valueStr);
		Settings.getManager(this.settingsScreen).setParentalCode(valueStr);
		// Returning true lets the preference keep the new value.
		return true;
	}
}
