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
		Settings.setProxySettingChanged(this.settingsScreen, true);
		Settings.getClient(this.settingsScreen).setProxy(valueStr);
		return true;
	}
}
