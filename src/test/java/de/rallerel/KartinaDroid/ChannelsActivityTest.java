/*
 * Checks the rules the channel screen's list rests on, without running its onCreate. Those rules
 * are ChannelComparator ordering by name under the activity's sort mode, ChannelListAdapter
 * inserting disabled group separators, GroupsSpinnerAdapter locating a saved group, the
 * parental-code handling on session and preferences, and the active flag on a group selection.
 * Activities come from Robolectric.buildActivity(...).get(), which constructs them without
 * lifecycle calls. withSession then writes a chosen SessionManager into a private field by
 * reflection, so each test decides which session the screen reads.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.rallerel.KartinaDroid.base.Channel2;
import de.rallerel.KartinaDroid.base.ChannelGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ChannelsActivity itself cannot be created here (onCreate stops on a hidden preference key, see the
 * README), so these tests cover the rules its channel list rests on, on an activity that is not created.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a bare channel with only id, name and group title set. The group title is what the
     * separator rows carry.
     */
    private static Channel2 channel(int index, String name, String groupTitle) {
        Channel2 channel = new Channel2();
        channel.setId(index);
        channel.setName(name);
        channel.setGroupTitle(groupTitle);
        return channel;
    }

    private static List<String> names(List<Channel2> channels) {
        List<String> names = new ArrayList<>();
        for (Channel2 channel : channels)
            names.add(channel.getName());
        return names;
    }

    @Test
    public void sortMenuOrdersByNameAlphabeticallyUpOrDown() {
        // get() without setup() gives an instance whose onCreate never ran. That is enough here,
        // because the comparator only needs the activity to read the sort mode from.
        ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class).get();
        List<Channel2> channels = new ArrayList<>(Arrays.asList(channel(1, "BBC", ""), channel(2, "Zdf", ""),
                channel(3, "arte", ""), channel(4, "cnn", "")));

        // Mode 1 sorts ascending and ignores case, so lower-case "arte" comes before "BBC". A
        // case-sensitive sort would put all capitalised names first. Mode 2 gives the exact
        // reverse.
        activity.setSortMode(1);
        Collections.sort(channels, new ChannelComparator(activity));
        assertEquals(Arrays.asList("arte", "BBC", "cnn", "Zdf"), names(channels));

        activity.setSortMode(2);
        Collections.sort(channels, new ChannelComparator(activity));
        assertEquals(Arrays.asList("Zdf", "cnn", "BBC", "arte"), names(channels));
    }

    @Test
    public void groupedListHasDisabledSeparatorsAndFlatListNone() {
        String news = "News", sport = "Sport";
        ArrayList<Channel2> channels = new ArrayList<>(Arrays.asList(channel(11, "BBC", news),
                channel(12, "CNN", news), channel(21, "Eurosport", sport)));
        // The channels are passed already in group order, and the adapter puts one separator row
        // ahead of each run of a group title.
        ChannelListAdapter adapter = new ChannelListAdapter(context, channels);

        // Three channels in two groups give 3 + 2 = 5 rows: the News separator at 0, BBC at 1, CNN
        // at 2, the Sport separator at 3 and Eurosport at 4.
        assertEquals(5, adapter.getCount());
        for (int separator : new int[] {0, 3}) {
            // Separator rows are Channel2 objects with id -1. They are disabled so they cannot be
            // clicked, and view type 1 keeps ListView from recycling channel rows into them.
            assertEquals(-1, adapter.getItem(separator).getId());
            assertFalse(adapter.isEnabled(separator));
            assertEquals(1, adapter.getItemViewType(separator));
        }
        assertEquals(news, adapter.getItem(0).getGroupTitle());
        assertEquals(sport, adapter.getItem(3).getGroupTitle());
        assertEquals("CNN", adapter.getItem(2).getName());
        assertTrue(adapter.isEnabled(2));
        assertEquals(0, adapter.getItemViewType(2));

        ArrayList<Channel2> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            shown.add(adapter.getItem(i));
        // Feeding all five rows back in, separators included, leaves only the three channels and
        // no separator rows, so row 0 is then an enabled channel.
        adapter.addChannels(shown);
        assertEquals(Arrays.asList("BBC", "CNN", "Eurosport"), names(itemsOf(adapter)));
        assertTrue(adapter.isEnabled(0));
    }

    private static List<Channel2> itemsOf(ChannelListAdapter adapter) {
        List<Channel2> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            items.add(adapter.getItem(i));
        return items;
    }

    @Test
    public void savedGroupIsFoundInGroupSpinner() {
        ArrayList<ChannelGroup> groups = new ArrayList<>();
        for (int index : new int[] {5668, 5669, 5671, 10, 20}) {
            ChannelGroup group = new ChannelGroup();
            group.setIndex(index);
            groups.add(group);
        }
        // 5668, 5669 and 5671 are the service group indices Response.parseGroups creates; two
        // ordinary groups follow them here.
        GroupsSpinnerAdapter adapter = new GroupsSpinnerAdapter(context, groups);
        assertEquals(5, adapter.getCount());
        assertEquals(0, adapter.findPositionByType(5668));
        assertEquals(1, adapter.findPositionByType(5669));
        assertEquals(2, adapter.findPositionByType(5671));
        assertEquals(4, adapter.findPositionByType(20));
        // An index that no group has falls back to position 0, not -1, so a saved group that no
        // longer exists selects the first spinner entry.
        assertEquals(0, adapter.findPositionByType(99));
    }

    /**
     * Constructs the activity without onCreate and writes the session into its private field of
     * the given name. The field name differs per screen: "session" or "manager".
     */
    private static <T extends Activity> T withSession(Class<T> screen, String field, SessionManager session)
            throws Exception {
        T activity = Robolectric.buildActivity(screen).get();
        Field manager = screen.getDeclaredField(field);
        manager.setAccessible(true);
        manager.set(activity, session);
        return activity;
    }

    @Test
    public void emptySavedCodeIsReplacedByTheSessionPassword() throws Exception {
        SessionManager session = new SessionManager();
        session.setPassword("1234");
        // new String("") is a distinct instance, so the code under test has to recognise it by
        // emptiness, as it would a value read back from preferences, not by identity with a
        // literal.
        AppUtils.setParentalCode(new String(""), context); // as read back from the saved preferences
        // With an empty saved code, ensureParentalCode copies the session password into both the
        // session and the saved preferences.
        withSession(ChannelsActivity.class, "session", session).ensureParentalCode();
        assertEquals("1234", session.getParentalCode());
        assertEquals("1234", AppUtils.getParentalCode(context));
    }

    @Test
    public void protectedChannelOrProgrammeWithoutCodeIsRefused() throws Exception {
        SessionManager session = new SessionManager();
        session.setParentalCode(new String(""));
        ChannelsActivity activity = withSession(ChannelsActivity.class, "session", session);
        Channel2 kids = channel(5, "Kids", "");
        kids.setProtected(true);
        ListView archive = new ListView(context);
        archive.setAdapter(new ArrayAdapter<>(context, 0, List.of(kids)));
        // Position 0 of the list's adapter is the protected channel. With an empty parental code,
        // the click shows the parental_code_empty toast and opens no dialog.
        activity.onItemClick(archive, null, 0, 0);
        assertEquals(context.getString(R.string.parental_code_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ShadowToast.reset();
        ProgramInfo favorite = new ProgramInfo();
        favorite.setProtected(true); // on a protected channel
        // FavoriteProgramsActivity refuses a protected programme the same way, reading the session
        // from its own field named manager.
        FavoriteProgramsActivity.callPlayChannel(
                withSession(FavoriteProgramsActivity.class, "manager", session), favorite);
        assertEquals(context.getString(R.string.parental_code_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupSelectionRightAfterLoadingIsNotTakenAsUserChoice() {
        ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class).get();
        // setActive(true) puts the screen in the state right after the group list has loaded,
        // before the user has touched the spinner.
        ChannelsActivity.setActive(activity, true);
        new ChannelSelectionListener(activity, activity, SessionManager.getInstance())
                .onItemSelected(null, null, 3, 3);
        // The first onItemSelected consumes the flag, and the saved channel id stays -1, so
        // selecting position 3 saved nothing as a user choice.
        assertFalse(ChannelsActivity.getActive(activity));
        assertEquals(-1, AppUtils.getSavedChannelId(context));
    }
}
