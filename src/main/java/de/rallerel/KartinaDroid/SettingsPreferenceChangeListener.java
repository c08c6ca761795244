/*
 * When a preference changes, passes its new value as a string to the manager's setLogin and marks
 * the channels as changed. It returns true so the preference keeps the new value. A null value
 * throws at toString().
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;

class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final Settings settings;

    SettingsPreferenceChangeListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String subdomain = newValue.toString();
        Settings.getManager(settings).setLogin(subdomain);
        Settings.setChannelsChanged(settings, true);
        return true;
    }
}
