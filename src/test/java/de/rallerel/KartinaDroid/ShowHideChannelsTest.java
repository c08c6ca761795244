/*
 * Checks the show/hide-channels screen under Robolectric by filling the SessionManager singleton's
 * Response with groups and channels and handing it to onResult as a server reply. Each test starts
 * the activity without a session and nulls the singleton afterwards by reflection. Results are
 * read from the expandable list's adapter, from toasts and from the latest progress dialog.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import de.rallerel.KartinaDroid.base.Channel2;
import de.rallerel.KartinaDroid.base.ChannelGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShowHideChannelsTest {

    private ShowHideChannels activity;
    private Response reply;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ShowHideChannels.class).setup().get();
        // Tests fill and re-send this same object, so the Channel2 instances shown are the ones
        // created here.
        reply = SessionManager.getInstance().getResponse();
    }

    @After
    public void resetSession() {
        // Without this the next test's activity would find this test's SessionManager; this class
        // does not use SentRequests.
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
    }

    private ChannelGroup group(int index, String title) {
        ChannelGroup group = new ChannelGroup();
        group.setIndex(index);
        group.setTitle(title);
        reply.getGroups().add(group);
        return group;
    }

    private static Channel2 channel(ChannelGroup group, int index, String name, String groupTitle, boolean hidden) {
        Channel2 channel = new Channel2();
        channel.setId(index);
        channel.setName(name);
        channel.setGroupTitle(groupTitle);
        channel.setHidden(hidden);
        group.addChannel(channel);
        return channel;
    }

    /** The reply as Response.parseGroups lays it out: group "All" (5668) holds every channel once. */
    private void fillReply() {
        // BBC appears twice, in News and in All, while Sport has no group of its own; only All
        // lists all three channels.
        ChannelGroup all = group(5668, "All");
        ChannelGroup news = group(1, "News");
        channel(news, 11, "BBC", "News", true);
        channel(all, 11, "BBC", "News", true);
        channel(all, 12, "CNN", "News", false);
        channel(all, 21, "Eurosport", "Sport", true);
    }

    private ExpandableListAdapter list() {
        return ((ExpandableListView) activity.findViewById(R.id.channels_list)).getExpandableListAdapter();
    }

    private String progressMessage() {
        // Fails with ClassCastException if the latest dialog is not a ProgressDialog.
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void startWithoutSessionSaysLoginFailed() {
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getGroupCount());
    }

    @Test
    public void fullListReplyShowsChannelsUnderTheirGroups() {
        fillReply();
        reply.setState(RequestType.CHANNEL_LIST_FULL);
        activity.onResult(reply);

        ExpandableListAdapter list = list();
        // Groups come from each channel's group title, not from the ChannelGroup objects: Sport is
        // shown though no Sport group exists, and News holds BBC and CNN once each in All's order,
        // so CNN is child 1. Hidden channels are still listed.
        assertEquals(2, list.getGroupCount());
        assertEquals("News", list.getGroup(0));
        assertEquals("Sport", list.getGroup(1));
        assertEquals(2, list.getChildrenCount(0));
        assertEquals("CNN", ((Channel2) list.getChild(0, 1)).getName());
        assertEquals("Eurosport", ((Channel2) list.getChild(1, 0)).getName());
    }

    @Test
    public void wrongPasswordReplyShowsMessageInsteadOfList() {
        fillReply();
        reply.setErrorCode(19);
        for (RequestType state : new RequestType[] {RequestType.CHANNEL_LIST_FULL, RequestType.RESET_CHANNELS}) {
            // Resetting keeps the first pass's toast from satisfying the second pass.
            ShadowToast.reset();
            reply.setState(state);
            activity.onResult(reply);
            assertEquals(activity.getString(R.string.channels_list_wrong_password), ShadowToast.getTextOfLatestToast());
            // Error code 19 must leave the list empty for both the full-list and the reset reply.
            assertEquals(0, list().getGroupCount());
        }
    }

    @Test
    public void resetReplyListsEveryChannelAsShown() {
        fillReply();
        reply.setState(RequestType.CHANNEL_LIST_FULL);
        activity.onResult(reply);
        // The same channel objects, with BBC and Eurosport still hidden, come back as a reset
        // reply.
        reply.setState(RequestType.RESET_CHANNELS);
        activity.onResult(reply);

        ExpandableListAdapter list = list();
        assertEquals(2, list.getGroupCount());
        assertEquals(2, list.getChildrenCount(0));
        assertEquals(1, list.getChildrenCount(1));
        // No hidden flag from the reset reply may survive into the list.
        for (int g = 0; g < 2; g++)
            for (int c = 0; c < list.getChildrenCount(g); c++)
                assertFalse(((Channel2) list.getChild(g, c)).isHidden());
    }

    @Test
    public void tickingAChannelHidesItAndSavesTheList() {
        fillReply();
        reply.setState(RequestType.CHANNEL_LIST_FULL);
        activity.onResult(reply);
        // CNN starts shown, so the box starts unchecked.
        Channel2 cnn = (Channel2) list().getChild(0, 1);

        // The row's check box, bound as ShowHideChannelsAdapter.getChildView binds it.
        ChannelCheckBox box = new ChannelCheckBox(activity);
        box.setChecked(cnn.isHidden());
        box.setChannel(cnn);
        // The cast requires list() to return a ShowHideChannelsAdapter.
        box.setOnClickListener(new ChannelCheckListener((ShowHideChannelsAdapter) list()));

        // The first click hides CNN and opens the save progress dialog; the second click shows it
        // again.
        box.performClick();
        assertTrue(cnn.isHidden());
        assertEquals(activity.getString(R.string.msg_show_hide_channel), progressMessage());
        box.performClick();
        assertFalse(cnn.isHidden());
    }

    @Test
    public void resetMenuItemAsksServerToResetChannels() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Menu item id 7 is the reset entry; clicking it opens a progress dialog with the reset
        // message.
        assertEquals(activity.getString(R.string.reset_channels), menu.findItem(7).getTitle().toString());

        shadowOf(activity).clickMenuItem(7);
        assertEquals(activity.getString(R.string.msg_reset_channels), progressMessage());
    }
}
