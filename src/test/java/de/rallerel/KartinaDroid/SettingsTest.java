/*
 * Drives the Settings screen under Robolectric while SentRequests records requests. open() creates
 * the activity despite its early stop and discards setup requests. Tests then call preference
 * listeners or onResult directly and compare the recorded request types and the code that result()
 * reads from the finished screen.
 */
package de.rallerel.KartinaDroid;

import static de.rallerel.KartinaDroid.RequestType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference.OnPreferenceChangeListener;
import java.util.List;
import java.util.function.Function;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final SentRequests sent = new SentRequests();

    private Settings open() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class);
        try {
            controller.create();
        } catch (NullPointerException preferenceNotFound) {
            // onCreate stops at Settings.java:263 (hidden preference keys), after joining the session
        }
        // Drops the requests onCreate sent while joining the session, so each check sees only what
        // its own listener sends.
        sent.list.clear();
        return controller.get();
    }

    // The screen's result: one extra (under a hidden name), 5 = nothing changed, 6 = reload.
    private static int result(Settings settings) {
        settings.finish();
        Bundle extras = shadowOf(settings).getResultIntent().getExtras();
        // Exactly one extra lets its value be read without knowing the key; a value that is not an
        // Integer fails the cast.
        assertEquals(1, extras.size());
        return (Integer) extras.get(extras.keySet().iterator().next());
    }

    @Test
    public void leavingUnchangedSettingsAsksForNoReload() {
        assertEquals(5, result(open()));
    }

    private void check(Function<Settings, OnPreferenceChangeListener> listener, List<RequestType> requests, int result) {
        Settings settings = open();
        // Each case gets a fresh screen and the value "2"; the listener must accept the change by
        // returning true.
        assertTrue(listener.apply(settings).onPreferenceChange(new ListPreference(settings), "2"));
        assertEquals(requests, sent.list);
        // The request list as message names the failing case when only the result code differs.
        assertEquals(requests.toString(), result, result(settings));
    }

    @Test
    public void eachPreferenceSendsItsValueToTheServer() {
        check(ServerPreferenceListener::new, List.of(SETTINGS_SET_STREAM_SERVER), 6);
        check(StreamChangeListener::new, List.of(SETTINGS_SET_TIMEZONE), 6);
        check(ProxyPreferenceListener::new, List.of(SETTINGS_SET_TIMESHIFT), 6);
        check(TimeShiftChangeListener::new, List.of(SETTINGS_SET_TIMESHIFT), 6);
        check(PasswordChangeListener::new, List.of(SETTINGS_SET_PARENT_CODE), 6);
        // Bitrate and caching changes are sent but still leave the result at 5.
        check(SettingsChangeListener::new, List.of(SETTINGS_SET_BITRATE), 5);
        check(SettingsPreferenceListener::new, List.of(SETTINGS_SET_CACHING), 5);
        // This listener sends nothing, yet the screen still asks for a reload.
        check(SettingsPreferenceChangeListener::new, List.of(), 6);
    }

    @Test
    public void newParentalCodeIsKeptForProtectedChannelsAndUrls() {
        Settings settings = open();
        new PasswordChangeListener(settings).onPreferenceChange(new ListPreference(settings), "4321");
        // The new code must reach the manager that Settings.getManager returns for this screen.
        assertEquals("4321", Settings.getManager(settings).getParentalCode());
    }

    @Test
    public void serverRepliesLoadTheNextSetting() {
        Settings settings = open();
        // Each reply triggers the next read: stream server leads to bitrate, caching to timeshift,
        // timeshift to timezone, and the timezone reply ends the chain, so four replies yield
        // three requests.
        settings.onResult(VODActivityTest.reply(SETTINGS_GET_STREAM_SERVER));
        settings.onResult(VODActivityTest.reply(SETTINGS_GET_CACHING));
        settings.onResult(VODActivityTest.reply(SETTINGS_GET_TIMESHIFT));
        settings.onResult(VODActivityTest.reply(SETTINGS_GET_TIMEZONE));
        assertEquals(List.of(SETTINGS_GET_BITRATE, SETTINGS_GET_TIMESHIFT,
                SETTINGS_GET_TIMEZONE), sent.list);
    }

    @Test
    public void turningPlayerWarningOffSaysSo() {
        Settings settings = open();
        SettingsPlayerWarningListener listener = new SettingsPlayerWarningListener(settings);
        assertTrue(listener.onPreferenceChange(new ListPreference(settings), "1"));
        // Value "1" keeps the warning on, so no toast appears; opening the screen shows none
        // either.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(listener.onPreferenceChange(new ListPreference(settings), "0"));
        assertEquals(settings.getString(R.string.player_warning), ShadowToast.getTextOfLatestToast());
    }
}
