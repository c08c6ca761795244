/*
 * Treats every preference change as a new bitrate, passes its string form to the settings manager,
 * and returns true so the preference keeps the new value.
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;

class SettingsChangeListener  implements Preference.OnPreferenceChangeListener
{
    final Settings settings;

    SettingsChangeListener(final Settings settings)
    {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
        // newValue must not be null, because toString is called on it.
        final String bitrate = newValue.toString();
        Settings.getManager(settings).setBitrate(bitrate);
        return true;
    }
}
