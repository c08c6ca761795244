/*
 * On a preference change, marks the settings screen as stream-server-changed, hands the value's
 * string form to the manager's setStreamServer, and returns true to accept the new value.
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;

class ServerPreferenceListener implements Preference.OnPreferenceChangeListener {
	final Settings settingsScreen;

	ServerPreferenceListener(Settings settingsScreen) {
		this.settingsScreen = settingsScreen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		Settings.setStreamServerChanged(this.settingsScreen, true);
		String valueStr = value.toString();
		Settings.getManager(this.settingsScreen).setStreamServer(valueStr);
		return true;
	}
}
