package de.rallerel.KartinaDroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void logoAndCopyrightOpenLinkAndMail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.logo).performClick();
        assertNotNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.copyright_text).performClick();
        assertNotNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void withoutBrowserOrMailAppOnlyMailClickComplains() {
        // Makes startActivity fail for any intent no registered activity handles, so both clicks
        // take the not-found path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.logo).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.copyright_text).performClick();
        assertEquals(about.getString(R.string.run_activity_not_found), ShadowToast.getTextOfLatestToast());
        // Neither click recorded a started activity.
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
