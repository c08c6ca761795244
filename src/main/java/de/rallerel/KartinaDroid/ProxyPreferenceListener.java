/*
 * On a preference change, marks the settings screen as archive-changed, hands the value's string
 * form to the manager's setTimeshift, and returns true to accept the new value.
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;

class ProxyPreferenceListener implements Preference.OnPreferenceChangeListener {
	final Settings settingsScreen;

	ProxyPreferenceListener(Settings settingsScreen) {
		this.settingsScreen = settingsScreen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		String valueStr = value.toString();
		Settings.setArchiveChanged(this.settingsScreen, true);
		Settings.getManager(this.settingsScreen).setTimeshift(valueStr);
		return true;
	}
}
