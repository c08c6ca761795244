/*
 * Starts the main tabbed screen with Robolectric's full setup and checks its tab list, the radio
 * buttons that switch tabs, the login-failure toast and the options menu. Robolectric does not
 * start the child activities, so the tabs are read back from the specs the TabHost shadow records.
 * SessionManager is a static singleton that the activity consults while building its tabs. Its
 * instance field is cleared after every test so that a flag such as adultMode set in one test does
 * not carry into the next.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KartinaDroidActivityTest {

    @After
    public void resetSession() {
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
    }

    private static KartinaDroidActivity start() {
        // setup() drives create, start, resume and visible, so the views and tabs exist before the
        // test inspects them.
        return Robolectric.buildActivity(KartinaDroidActivity.class).setup().get();
    }

    /** Activities behind the tabs, in order (Robolectric records the tab specs; it does not start them). */
    private static List<Class<?>> tabs(TabHost host) {
        List<Class<?>> result = new ArrayList<>();
        // No tab count is available, so the loop steps forward until getCurrentTabTag returns null
        // for an index past the last tab.
        for (int i = 0; ; i++) {
            host.setCurrentTab(i);
            if (host.getCurrentTabTag() == null)
                break;
            // Each spec's content is an intent, and its component class name identifies the
            // activity behind that tab.
            String name = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
            try {
                result.add(Class.forName(name));
            } catch (ClassNotFoundException e) {
                // A tab naming a class that cannot be loaded fails the test, and the failure
                // message carries the name.
                throw new AssertionError(name);
            }
        }
        // Returns to the first tab so that reading the list leaves the screen as it was; the
        // current-tab assertion in the first test depends on this.
        host.setCurrentTab(0);
        return result;
    }

    private static int checkedButton(Activity activity) {
        return ((RadioGroup) activity.findViewById(R.id.radiogroup)).getCheckedRadioButtonId();
    }

    @Test
    public void opensOnLiveTvTabWithoutVideoTab() {
        KartinaDroidActivity activity = start();
        assertEquals(Arrays.asList(ChannelsActivity.class, FavoriteProgramsActivity.class, AboutActivity.class),
                tabs(activity.getTabHost()));
        assertEquals(0, activity.getTabHost().getCurrentTab());
        assertEquals(R.id.btnLiveTV, checkedButton(activity));
        // Without adult mode the Video button is GONE and takes no space in the bar, while the
        // other four buttons stay visible.
        assertEquals(View.GONE, activity.findViewById(R.id.btnVideo).getVisibility());
        for (int id : new int[] {R.id.btnLiveTV, R.id.btnFavPrograms, R.id.btnAbout, R.id.btnSettings})
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    @Test
    public void adultModeAddsVideoTabBeforeAbout() {
        // Adult mode comes from the login reply, whose keys are hidden: set it as that reply would.
        ReflectionHelpers.setField(SessionManager.getInstance(), "adultMode", true);
        // The flag is set before start() because the tab list is fixed during setup.
        KartinaDroidActivity activity = start();
        assertEquals(Arrays.asList(ChannelsActivity.class, FavoriteProgramsActivity.class, VODActivity.class,
                AboutActivity.class), tabs(activity.getTabHost()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnVideo).getVisibility());

        activity.findViewById(R.id.btnAbout).performClick();
        // With the video tab inserted at index 2, About moves from index 2 to 3, so the
        // button-to-tab mapping shifts with adult mode.
        assertEquals(3, activity.getTabHost().getCurrentTab());
        activity.findViewById(R.id.btnVideo).performClick();
        assertEquals(2, activity.getTabHost().getCurrentTab());
    }

    @Test
    public void radioButtonsSwitchTabsButSettingsStaysOnTab() {
        KartinaDroidActivity activity = start();
        activity.findViewById(R.id.btnFavPrograms).performClick();
        assertEquals(1, activity.getTabHost().getCurrentTab());
        activity.findViewById(R.id.btnAbout).performClick();
        assertEquals(2, activity.getTabHost().getCurrentTab());
        activity.findViewById(R.id.btnLiveTV).performClick();
        assertEquals(0, activity.getTabHost().getCurrentTab());

        // Settings is not a tab: clicking it leaves both the current tab and the checked button on
        // Live TV.
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(0, activity.getTabHost().getCurrentTab());
        assertEquals(R.id.btnLiveTV, checkedButton(activity));
    }

    @Test
    public void loginReplyWithoutSessionSaysLoginFailed() {
        KartinaDroidActivity activity = start();
        Response reply = SessionManager.getInstance().getResponse();
        // The session's own Response object is marked as a LOGIN reply with no session in it, and
        // onResult answers with the login_failed toast.
        reply.setState(RequestType.LOGIN);
        activity.onResult(reply);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuOpensSettingsAndExits() {
        KartinaDroidActivity activity = start();
        RoboMenu menu = new RoboMenu(activity);
        // onPrepareOptionsMenu fills the menu, and its items are then looked up by ids 1 and 3.
        activity.onPrepareOptionsMenu(menu);
        assertEquals(activity.getString(R.string.settings), menu.findItem(1).getTitle().toString());
        assertEquals(activity.getString(R.string.exit), menu.findItem(3).getTitle().toString());

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(1);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.class.getName(), started.intent.getComponent().getClassName());
        // Settings is started for a result with request code 0.
        assertEquals(0, started.requestCode);

        shadow.clickMenuItem(3);
        assertTrue(activity.isFinishing());
        // Exit sets result code 33 and finishes the activity.
        assertEquals(33, shadow.getResultCode());
    }
}
