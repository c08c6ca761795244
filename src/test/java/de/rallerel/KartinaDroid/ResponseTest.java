/*
 * Tests the Response object that holds parsed replies, and the routing in
 * SessionManager.handleResponse. A reply without groups must yield the service groups 5668, 5669
 * and 5671, which hold all channels, favourites and the last search and stay out of the playable
 * items. Each programme must end where the next begins. Every request type must clear old errors
 * and reach the listener with the session's single Response object, while a missing reply marks
 * failure without notifying anyone.
 */
package de.rallerel.KartinaDroid;

import static de.rallerel.KartinaDroid.RequestType.*;
import static org.junit.Assert.*;
import de.rallerel.KartinaDroid.base.Channel2;
import de.rallerel.KartinaDroid.base.ChannelGroup;
import de.rallerel.KartinaDroid.base.ProgramTime;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    private static Channel2 channel(int index) {
        Channel2 channel = new Channel2();
        channel.setId(index);
        return channel;
    }

    @Test
    public void replyWithoutGroupsGivesServiceGroupsKeptApartFromChannels() {
        Response response = new Response();
        response.parseGroups(new JSONObject()); // a reply without groups: only the service groups
        assertEquals(List.of(5668, 5669, 5671), response.getGroups().stream().map(ChannelGroup::getIndex).toList());
        // All four copies with id 7 are distinct objects, so assertSame and the flag checks show
        // exactly which group each call touched.
        Channel2 inAll = channel(7), favorite = channel(7), inSearch = channel(7), news = channel(7), sport = channel(8);
        response.getGroups().get(0).addChannel(inAll);
        response.getGroups().get(1).addChannel(favorite);
        response.getGroups().get(2).addChannel(inSearch);
        ChannelGroup normal = new ChannelGroup();
        normal.setIndex(1);
        normal.addChannel(news);
        normal.addChannel(sport);
        response.getGroups().add(normal);

        // Playable items come only from ordinary groups, so none of the service groups' channels
        // appear.
        assertEquals(List.of(news, sport), response.getPlayableItems());
        // getAllItems returns all five objects across the four groups, with copies of the same id
        // included.
        assertEquals(5, response.getAllItems().size());
        assertSame(inAll, response.findItem(7));  // looked up in "all" only
        // Channel 8 sits only in an ordinary group, and findItem searches only the all group, so
        // it is not found.
        assertNull(response.findItem(8));
        response.setItemFlag(7, true);            // not in the last-search group
        // inAll and news, in different groups, both get the flag. inSearch does not, and sport,
        // which has a different id, is untouched.
        assertTrue(inAll.isFavorite() && news.isFavorite());
        assertFalse(inSearch.isFavorite() || sport.isFavorite());
    }

    @Test
    public void eachProgrammeOfADayEndsWhereTheNextBegins() throws Exception {
        Response response = new Response();
        response.parsePrograms(new JSONObject().put("", new JSONArray()
                .put(new JSONObject().put("", 100)).put(new JSONObject().put("", 200))
                .put(new JSONObject().put("", 300))));
        List<ProgramTime> day = response.getPrograms();
        // Each programme ends at the next one's start: the first ends at 200 and the second at
        // 300.
        assertEquals(200, day.get(0).getEndTime());
        assertEquals(300, day.get(1).getEndTime());
    }

    @Test
    public void eachReplyTypeGoesToItsParserAndNoReplyIsNotPassedOn() throws Exception {
        SessionManager session = new SessionManager();
        List<Response> heard = new ArrayList<>();
        // Each response handed to the listener is recorded, so the test can tell whether
        // handleResponse notified it.
        session.setListener(heard::add);
        Response response = session.getResponse();
        EnumSet<RequestType> channelLists = EnumSet.of(CHANNEL_LIST, CHANNEL_LIST_FULL, RESET_CHANNELS);
        EnumSet<RequestType> searches = EnumSet.of(EPG_SEARCH);
        // these parsers need their list in the reply and are left out
        EnumSet<RequestType> needList = EnumSet.of(FAVORITES_GET, EPG, VOD_LIST, VOD_GENRES);
        // complementOf loops over every request type not in needList.
        for (RequestType type : EnumSet.complementOf(needList)) {
            // Before each call the groups are emptied, one search result is added and an old error
            // is set, so the assertions show what handling that type resets.
            response.getGroups().clear();
            response.getSearchResults().clear();
            response.getSearchResults().add(channel(1));
            response.setErrorCode(3);
            response.setErrorMessage("old error");
            session.handleResponse(new ApiRequest(session, type, ""), new JSONObject());

            assertSame(response, heard.get(heard.size() - 1));
            assertEquals(type, response.getState());
            // Only the channel-list types rebuild the groups, here to just the three service
            // groups because the reply is empty.
            assertEquals(type.name(), channelLists.contains(type), response.getGroups().size() == 3);
            // Only EPG_SEARCH clears the added search result.
            assertEquals(type.name(), searches.contains(type), response.getSearchResults().isEmpty());
            assertFalse(response.hasFailed());
            assertEquals(0, response.getErrorCode());
            // Every reply type resets the error code to 0 and the message to empty.
            assertEquals("", response.getErrorMessage());
        }
        int calls = heard.size();
        // A null reply sets hasFailed and does not call the listener, so the number of heard
        // replies stays the same.
        session.handleResponse(new ApiRequest(session, VOD_LIST, ""), null); // no reply at all
        assertTrue(response.hasFailed());
        assertEquals(calls, heard.size());
    }
}
