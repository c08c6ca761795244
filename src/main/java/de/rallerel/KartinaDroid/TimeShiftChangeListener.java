/*
 * On an edit of the preference, sets the archive-changed flag on the settings screen, passes the
 * new value as text to its manager's setTimeshift, and returns true so the preference keeps the
 * value.
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;

class TimeShiftChangeListener implements Preference.OnPreferenceChangeListener {
	final Settings settingsScreen;

	TimeShiftChangeListener(Settings settingsScreen) {
		this.settingsScreen = settingsScreen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		Settings.setArchiveChanged(this.settingsScreen, true);
		String valueStr = value.toString();
		Settings.getManager(this.settingsScreen).setTimeshift(valueStr);
		return true;
	}
}
