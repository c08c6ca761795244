/*
 * Shows a long player warning toast on the Settings screen whenever a preference changes to a
 * value whose string form is "0".
 */
package de.rallerel.KartinaDroid;

import android.preference.Preference;
import android.widget.Toast;

class SettingsPlayerWarningListener implements Preference.OnPreferenceChangeListener
{
    final Settings settings;

    SettingsPlayerWarningListener(Settings settings)
    {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (newValue.toString().equals("0"))
            Toast.makeText(settings, settings.getString(R.string.player_warning), Toast.LENGTH_LONG).show();

        // Always returns true, so every new value, including "0", is stored.
        return true;
    }

}
