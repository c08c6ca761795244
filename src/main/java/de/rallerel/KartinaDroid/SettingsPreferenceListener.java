/*
 * On a preference change, passes the new value as a string to the caching setting of the manager
 * for the given Settings. It returns true, so the change is kept.
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;

class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {
    final Settings settings;

    SettingsPreferenceListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String caching = newValue.toString();
        Settings.getManager(settings).setCaching(caching);
        return true;
    }
}
