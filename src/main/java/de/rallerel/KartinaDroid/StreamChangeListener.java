/*
 * On an edit of the preference, sets the timezone-changed flag on the settings screen, passes the
 * new value as text to its manager's setTimezone, and returns true so the preference keeps the
 * value.
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;

class StreamChangeListener implements Preference.OnPreferenceChangeListener {
	final Settings settingsScreen;

	StreamChangeListener(Settings settingsScreen) {
		this.settingsScreen = settingsScreen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		Settings.setTimezoneChanged(this.settingsScreen, true);
		String valueStr = value.toString();
		Settings.getManager(this.settingsScreen).setTimezone(valueStr);
		return true;
	}
}
