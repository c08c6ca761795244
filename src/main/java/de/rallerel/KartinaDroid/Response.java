/*
 * Holds everything parsed from the server's JSON replies: channel groups, films, menus, programs,
 * search results, stream and film URLs, EPG data and error state. Most parse methods first reset
 * their own field and then refill it from one JSON object, while the option-style settings are not
 * stored here but handed to the UiState singleton. parseFavorites fills the ChannelIndex
 * singleton, which parseGroups then reads to flag favorites, so favorites should be parsed before
 * groups. The synthetic group indexes that parseGroups creates (5668, 5669, 5671) drive findItem,
 * setItemFlag and getPlayableItems. Methods that loop copy SessionManager.guard into a local once,
 * and most of their loops run only while that snapshot is zero.
 */
package de.rallerel.KartinaDroid;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.rallerel.KartinaDroid.base.Channel;
import de.rallerel.KartinaDroid.base.Channel2;
import de.rallerel.KartinaDroid.base.ChannelGroup;
import de.rallerel.KartinaDroid.base.ProgramItem;
import de.rallerel.KartinaDroid.base.ProgramTime;

/**
 * All the data received from the server
 */
public class Response {
    /**
     * Key strings used to read the JSON replies, built once when the class loads; methods refer to
     * them only by array position, so the order of these entries must not change.
     */
    private static final String[] encodedStrings = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };
    /**
     * Last URL stored by parseStreamUrl; empty when the reply was null, lacked the URL key or
     * carried the key at encodedStrings[15].
     */
    private String streamUrl = "";
    /**
     * Rebuilt by parseGroups, which always puts the all, favorites and last-search groups at
     * positions 0, 1 and 2 before the server's groups.
     */
    private ArrayList<ChannelGroup> groups = new ArrayList<ChannelGroup>();
    private ArrayList<ProgramTime> channels = new ArrayList<ProgramTime>();
    private ArrayList<MenuEntry> menuItems = new ArrayList<MenuEntry>();
    /**
     * Films of the current page only; each parseFilms call clears it before adding rows.
     */
    private ArrayList<ProgramItem> films = new ArrayList<ProgramItem>();
    /**
     * Null until parseEpg finds its key, and set back to null whenever parseEpg runs on a reply
     * without it.
     */
    private Channel epg = null;
    /**
     * The request this response belongs to; starts as NONE and only changes through setState.
     */
    private RequestType state = RequestType.NONE;
    private String filmUrl = "";
    private boolean failed = false;
    private long errorCode = 0;

    private String errorMessage = "";
    private ArrayList<Channel2> searchResults = new ArrayList<Channel2>();
    /**
     * Filled by parsePrograms, where each entry's end time is taken from the start of the entry
     * after it.
     */
    private ArrayList<ProgramTime> programs = new ArrayList<ProgramTime>();

    private Error error = new Error();

    /**
     * Defaults to 1 and stays 1 when parseFilms finds no paging keys or a per-page value of zero.
     */
    private int pageCount = 1;

    public Response() {
    }

    /**
     * Changes each char in place by XOR with a key picked from its position modulo 5, so the keys
     * repeat every five chars.
     */
    private static String decode(char[] chars) {
        int i = 0;
        int j = chars.length;
        while (true) {
            // The loop ends once the index reaches the length, so an empty array returns at once;
            // the result is interned.
            if (j <= i)
                return new String(chars).intern();
            char c = chars[i];
            // The five keys work out to 126, 51 (18 + 33), 23 (32 - 9), 3 (96 - 93) and 24 (66 -
            // 42).
            switch (i % 5) {
                case 0:
                    int m, k, n;
                    m = 126;
                    k = c ^ m;
                    chars[i] = (char) k;
                    i += 1;
                    break;
                case 1:
                    m = 18;
                    k = 33;
                    n = m + k;
                    k = c ^ n;
                    chars[i] = (char) k;
                    i += 1;
                    break;
                case 2:
                    m = 32;
                    k = 9;
                    n = m - k;
                    k = c ^ n;
                    chars[i] = (char) k;
                    i += 1;
                    break;
                case 3:
                    m = 96;
                    k = 93;
                    n = m - k;
                    k = c ^ n;
                    chars[i] = (char) k;
                    i += 1;
                    break;
                case 4:
                    m = 66;
                    k = 42;
                    n = m - k;
                    k = c ^ n;
                    chars[i] = (char) k;
                    i += 1;
                    break;
            }
            continue;
        }
    }

    /**
     * A one-char string gets an extra XOR with 24 before decode runs; longer strings pass through
     * unchanged, and toCharArray gives a fresh array that decode may overwrite.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 24;
        return chars;
    }

    /**
     * Looks a channel up by id in the all-channels group only (index 5668, set by parseGroups), so
     * it returns that group's copy rather than the original. The scan does not stop at a match, so
     * with duplicate ids the last one wins; the result is null when no such group exists, the id
     * is absent or the guard is nonzero.
     */
    public Channel2 findItem(long id) {
        int guard = SessionManager.guard;
        Channel2 ret = null;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getIndex() == 5668) {
                ArrayList<Channel2> items = groups.get(i).getChannels();
                for (int j = 0; j < items.size() && guard == 0; j++) {
                    long itemId = items.get(j).getId();
                    if (itemId == id)
                        ret = items.get(j);
                    if (guard != 0)
                        break;
                }
                // Only the first group with index 5668 is searched; the method returns here even
                // if nothing matched.
                return ret;
            }
        }
        return ret;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the favorite flag on every channel with this id in every group except the last-search
     * group (5671). This updates both the original in its own group and the copy parseGroups put
     * into the all group, keeping the two in step. Null entries are skipped.
     */
    public void setItemFlag(long idx, boolean favorite) {
        int guard = SessionManager.guard;
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getIndex() != 5671) {
                    ArrayList<Channel2> items = groups.get(i).getChannels();
                    for (int j = 0; j < items.size() && guard == 0; j++) {
                        Channel2 ch = items.get(j);
                        if (guard != 0)
                            break;
                        if (ch != null && ch.getId() == idx)
                            ch.setFavorite(favorite);
                    }
                    if (guard != 0)
                        break;
                }
                if (guard != 0)
                    break;
            }
        }
    }

    public void setState(RequestType state) {
        this.state = state;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Clearing first means a reply without the channel key leaves getEpg returning null rather
     * than an older value.
     */
    public void parseEpg(JSONObject json) throws JSONException {
        epg = null;
        if (json.has(encodedStrings[21])) {
            JSONObject ch = json.getJSONObject(encodedStrings[21]);
            this.epg = new Channel(ch);
        }

    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public ArrayList<ProgramTime> getPrograms() {
        return programs;
    }

    public void setErrorCode(long code) {
        errorCode = code;
    }

    /**
     * Search results are separate Channel2 copies made in parseSearchResults, so setItemFlag does
     * not reach them and they need this separate update.
     */
    public void setItemMarked(long idx, boolean favorite) {
        int guard = SessionManager.guard;
        if (searchResults != null) {
            for (int i = 0; i < searchResults.size() && guard == 0; i++) {
                Channel2 ch = searchResults.get(i);
                if (ch != null && ch.getId() == idx)
                    ch.setFavorite(favorite);
                if (guard != 0)
                    break;
            }
        }
    }

    /**
     * Reads a settings object under encodedStrings[7], with its current value under [10] and its
     * option strings under [6]. selectedItem becomes the index of the option equal to the current
     * value, or -1 if none matches; for options a, b, c with value b it is 1. The result goes to
     * UiState, and only when the list is non-empty.
     */
    public void parseCachingOptions(JSONObject json) throws JSONException {
        int guard = SessionManager.guard;
        if (json != null && json.has(encodedStrings[7])) {
            JSONObject obj = json.getJSONObject(encodedStrings[7]);
            String source = "";

            if (obj.has(encodedStrings[10])) {
                source = obj.getString(encodedStrings[10]);
            }

            int selectedItem = -1;

            // getJSONArray throws when the key is missing, and that exception reaches the caller
            // rather than being caught below.
            JSONArray rows = obj.getJSONArray(encodedStrings[6]);

            if (rows != null && rows.length() > 0) {
                try {
                    ArrayList<String> options = new ArrayList<String>();
                    for (int i = 0; i < rows.length() && guard == 0; i++) {
                        String option = rows.getString(i);
                        options.add(option);
                        if (guard != 0) return;
                        // There is no break on a match, so if the same value appears twice the
                        // later index is kept.
                        if (option.equals(source))
                            selectedItem = i;
                    }
                    // A row that fails to parse jumps to the catch, so UiState is not updated at
                    // all for that reply.
                    UiState.getInstance().setCachingOptions(options, selectedItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<Channel2> getSearchResults() {
        return searchResults;
    }

    public void parseReserved(JSONObject jObject) throws JSONException {

    }

    /**
     * @return the items
     */
    public ArrayList<Channel2> getAllItems() {
        // Создадим один большой массив со всеми элементами всех групп.
        int guard = SessionManager.guard;
        // Because the all group holds copies of every other group's channels, each channel appears
        // once as the original and once as its copy. With a nonzero guard, the first group's own
        // list is returned instead of a new one.
        ArrayList<Channel2> ret = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<Channel2> gr = groups.get(i).getChannels();
            if (guard != 0) {
                ret = gr;
                break;
            }
            for (int j = 0; j < gr.size() && guard == 0; j++) {
                ret.add(gr.get(j));

                if (guard != 0)
                    break;
            }
            if (guard != 0)
                break;
        }

        return ret;
    }

    /**
     * filmUrl stays empty when json is null or carries the key at encodedStrings[15]; a missing
     * URL key is caught and also leaves it empty.
     */
    public void parseFilmUrl(JSONObject json) throws JSONException {
        filmUrl = "";

        if (json != null && !json.has(encodedStrings[15])) {
            try {
                filmUrl = json.getString(encodedStrings[16]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Clears films and resets pageCount before reading, so a failure below leaves empty results
     * rather than those of the previous page.
     */
    public void parseFilms(JSONObject json) throws JSONException {
        int guard = SessionManager.guard;
        films.clear();
        pageCount = 1;

        if (json.has(encodedStrings[2]) && json.has(encodedStrings[1])) {

            int total = json.getInt(encodedStrings[2]);

            int perPage = json.getInt(encodedStrings[1]);
            if (perPage != 0) {
                // Rounds up: a total of 45 with 20 per page gives 45 / 20 = 2, and the remainder 5
                // raises it to 3. A total of 0 gives 0 pages.
                pageCount = total / perPage;
                if (total % perPage != 0)
                    pageCount++;
            }
        }

        // The rows key is required; if it is missing the exception propagates with films already
        // cleared.
        JSONArray rows = json.getJSONArray(encodedStrings[0]);

        if (rows != null && rows.length() > 0) {
            try {
                // A row that fails to parse ends the loop through the catch, keeping the films
                // added before it.
                for (int i = 0; i < rows.length() && guard == 0; i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ProgramItem film = new ProgramItem(row);
                    films.add(film);
                    if (guard != 0)
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Составим список всех элементов обычных групп (без служебных групп).
     *
     * @return Список всех элементов обычных групп
     */
    public ArrayList<Channel2> getPlayableItems() {
        // Leaves out the three synthetic groups, so each channel appears once and as the original
        // object, not the all group's copy.
        int guard = SessionManager.guard;
        ArrayList<Channel2> ret = new ArrayList<>();
        for (int i = 0; i < groups.size() && guard == 0; i++) {

            if (groups.get(i).getIndex() != 5668 &&
                    groups.get(i).getIndex() != 5669 &&
                    groups.get(i).getIndex() != 5671) {
                ArrayList<Channel2> gr = groups.get(i).getChannels();
                for (int j = 0; j < gr.size() && guard == 0; j++) {
                    ret.add(gr.get(j));
                    if (guard != 0)
                        break;
                }
            }
            if (guard != 0)
                break;
        }

        return ret;
    }

    public void parsePrograms(JSONObject json) throws JSONException {
        int guard = SessionManager.guard;
        // Entries are linked by position, so the list must be emptied before a new reply is added.
        programs.clear();
        JSONArray rows = json.getJSONArray(encodedStrings[20]);

        if (rows != null && rows.length() > 0) {
            for (int i = 0; i < rows.length() && guard == 0; i++) {
                try {
                    ProgramTime program = new ProgramTime(rows.getJSONObject(i));
                    programs.add(program);
                    // Chains end times: for start times 100, 200 and 300 the first gets end 200,
                    // the second 300, and the last keeps whatever ProgramTime set itself.
                    if (i > 0) {
                        programs.get(i - 1).setEndTime(program.getTime());
                    }
                } catch (JSONException e) {
                    // A bad row is logged and skipped, and the loop continues with the next one.
                    e.printStackTrace();
                }

                if (guard != 0)
                    break;
            }
        }
    }

    public long getErrorCode() {
        return errorCode;
    }

    public void parseTimeshiftOptions(JSONObject json) throws JSONException {
        int guard = SessionManager.guard;
        if (json != null && json.has(encodedStrings[7])) {
            JSONObject obj = json.getJSONObject(encodedStrings[7]);
            String source = "";

            if (obj.has(encodedStrings[10])) {
                source = obj.getString(encodedStrings[10]);
            }

            int selectedItem = -1;

            JSONArray rows = obj.getJSONArray(encodedStrings[6]);

            if (rows != null && rows.length() > 0) {
                try {
                    ArrayList<String> options = new ArrayList<String>();
                    for (int i = 0; i < rows.length() && guard == 0; i++) {
                        String option = rows.getString(i);
                        options.add(option);
                        if (guard != 0) return;
                        if (option.equals(source))
                            selectedItem = i;
                    }
                    UiState.getInstance().setTimeshiftOptions(options, selectedItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same rules as parseFilmUrl, but it never throws and also returns the stored value, empty
     * when json is null.
     */
    public String parseStreamUrl(JSONObject json) {
        streamUrl = "";

        if (json == null)
            return streamUrl;

        if (!json.has(encodedStrings[15])) {
            try {
                streamUrl = json.getString(encodedStrings[16]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return streamUrl;
    }

    /**
     * @return whether the request failed
     */
    public boolean hasFailed() {
        return failed;
    }

    /**
     * @return the groups
     */
    public ArrayList<ChannelGroup> getGroups() {
        return groups;
    }


    /**
     * Each row holding both keys adds an entry to ChannelIndex mapping the int at [3] to the int
     * at [5]; rows missing either key are skipped. This method does not clear ChannelIndex first.
     */
    public void parseFavorites(JSONObject json) throws JSONException {
        int guard = SessionManager.guard;
        JSONArray rows = json.getJSONArray(encodedStrings[4]);
        for (int i = 0; i < rows.length() && guard == 0; i++) {
            JSONObject obj = rows.getJSONObject(i);
            if (obj != null) {
                if (obj.has(encodedStrings[3]) && obj.has(encodedStrings[5])) {
                    ChannelIndex.getInstance().put(obj.getInt(encodedStrings[3]), obj.getInt(encodedStrings[5]));
                }
            }
            if (guard != 0)
                break;
        }
    }

    /**
     * Returns a new list, so callers can change it without touching menuItems; it is empty when
     * the guard is nonzero.
     */
    public ArrayList<MenuEntry> getMenuItems() {
        int guard = SessionManager.guard;
        ArrayList<MenuEntry> ret = new ArrayList<MenuEntry>();
        for (int i = 0; i < menuItems.size() && guard == 0; i++) {
            ret.add(menuItems.get(i));
            if (guard != 0)
                break;
        }

        return ret;
    }    // returns all parsed menus

    /**
     * Unlike the other settings readers, only the current value is read and passed to UiState; no
     * option list is involved.
     */
    public void parseTimezone(JSONObject json) throws JSONException {
        if (json != null && json.has(encodedStrings[7])) {
            JSONObject obj = json.getJSONObject(encodedStrings[7]);
            if (obj.has(encodedStrings[10])) {
                String source = obj.getString(encodedStrings[10]);
                UiState.getInstance().setTimezone(source);
            }
        }
    }


    /**
     * @return the streamUrl
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Rows here are objects holding a name under [8] and an id under [9]. The two lists are filled
     * independently, so a row lacking one key makes their lengths differ. selectedItem is the row
     * position i whose id equals the current value.
     */
    public void parseStreamServers(JSONObject json) throws JSONException {
        int guard = SessionManager.guard;
        if (json != null && json.has(encodedStrings[7])) {
            JSONObject obj = json.getJSONObject(encodedStrings[7]);
            String source = "";

            if (obj.has(encodedStrings[10])) {
                source = obj.getString(encodedStrings[10]);
            }

            int selectedItem = -1;

            JSONArray rows = obj.getJSONArray(encodedStrings[6]);

            if (rows != null && rows.length() > 0) {
                try {
                    ArrayList<String> options = new ArrayList<String>();
                    ArrayList<String> optionIds = new ArrayList<String>();
                    for (int i = 0; i < rows.length() && guard == 0; i++) {
                        JSONObject option = rows.getJSONObject(i);
                        if (guard != 0) return;
                        if (option.has(encodedStrings[8]))
                            options.add(option.getString(encodedStrings[8]));
                        if (option.has(encodedStrings[9])) {
                            String optionId = option.getString(encodedStrings[9]);
                            optionIds.add(optionId);
                            if (source.equals(optionId))
                                selectedItem = i;
                        }
                    }
                    UiState.getInstance().setStreamServers(options, optionIds, selectedItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return the films
     */
    public ArrayList<ProgramItem> getFilms() {
        return films;
    }

    /**
     * Builds archive entries from search hits: each result names a channel id under [13] and lists
     * rows with a start under [11] and a title under [12]. Only channels found by findItem, having
     * an archive, and starts that are nonzero and within two weeks produce entries.
     */
    public void parseSearchResults(JSONObject json) throws JSONException {
        int guard = SessionManager.guard;
        searchResults.clear();
        if (json.has(encodedStrings[14])) {
            JSONArray results = json.getJSONArray(encodedStrings[14]);
            if (results != null) {
                for (int j = 0; j < results.length() && guard == 0; j++) {
                    JSONObject result = results.getJSONObject(j);
                    if (result != null) {
                        if (result.has(encodedStrings[6]) && result.has(encodedStrings[13])) {
                            // Stays -1 when the id is not numeric, so findItem then finds nothing
                            // unless some channel has id -1.
                            long channelId = -1;

                            try {
                                channelId = Long.valueOf(result.getString(encodedStrings[13]));
                            } catch (NumberFormatException e) {
                            }

                            JSONArray rows = result.getJSONArray(encodedStrings[6]);
                            for (int i = 0; i < rows.length() && guard == 0; i++) {
                                JSONObject item = rows.getJSONObject(i);
                                if (item != null) {
                                    if ((item.has(encodedStrings[11]) && item.has(encodedStrings[12]))) {
                                        String start = item.getString(encodedStrings[11]);
                                        String programName = item.getString(encodedStrings[12]);
                                        // findItem searches the all group, so parseGroups must
                                        // have run before results can match any channel.
                                        Channel2 channel = findItem(channelId);
                                        if (channel != null && channel.hasArchive()) {
                                            long startTime = 0;
                                            try {
                                                startTime = Long.valueOf(start);
                                            } catch (NumberFormatException e) {
                                            }
                                            // A start of 0 covers both a literal zero and a value
                                            // that failed to parse.
                                            if (startTime != 0 &&
                                                    // Только те, что в пределах двух недель.
                                                    AppUtils.isWithinTwoWeeks(startTime)) {
                                                // Each hit is a copy of the channel with the hit's
                                                // start and title, end time 0 and number -1, so the
                                                // channel in the groups is left unchanged.
                                                Channel2 program = new Channel2(channel);
                                                program.setStartTime(startTime);
                                                program.setEndTime(0);
                                                program.setNumber(-1);
                                                program.setProgramTitle(programName);

                                                searchResults.add(program);
                                            }

                                        }
                                    }
                                }
                                if (guard != 0)
                                    break;
                            }

                        }
                    }
                    if (guard != 0)
                        break;
                }

            }
        }

    }

    public String getFilmUrl() {
        return filmUrl;
    }

    /**
     * Same pattern as parseCachingOptions, with the result sent to UiState.setBitrates.
     */
    public void parseBitrates(JSONObject obj) throws JSONException {
        int guard = SessionManager.guard;
        if (obj != null && obj.has(encodedStrings[7])) {
            JSONObject setting = obj.getJSONObject(encodedStrings[7]);
            String value = "";

            if (setting.has(encodedStrings[10])) {
                value = setting.getString(encodedStrings[10]);
            }

            int selectedItem = -1;

            JSONArray opts = setting.getJSONArray(encodedStrings[6]);

            if (opts != null && opts.length() > 0) {
                try {
                    ArrayList<String> options = new ArrayList<>();
                    for (int i = 0; i < opts.length() && guard == 0; i++) {
                        String opt = opts.getString(i);
                        options.add(opt);
                        if (guard != 0) return;
                        if (opt.equals(value))
                            selectedItem = i;
                    }
                    UiState.getInstance().setBitrates(options, selectedItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public RequestType getState() {
        return state;
    }

    /**
     * Never throws: a missing rows key is logged and leaves only the three synthetic groups.
     */
    public void parseGroups(JSONObject json) {
        int guard = SessionManager.guard;
        groups.clear();

        // The synthetic groups are added first, at fixed positions; their indexes are what
        // findItem, setItemFlag and getPlayableItems test for.
        ChannelGroup all = new ChannelGroup();
        all.setIndex(5668);
        all.setTitle(AppUtils.allGroupsLabel);
        groups.add(all);

        ChannelGroup favorites = new ChannelGroup();
        favorites.setIndex(5669);
        favorites.setTitle(AppUtils.favoritesLabel);
        groups.add(favorites);

        ChannelGroup vodSearch = new ChannelGroup();
        vodSearch.setIndex(5671);
        vodSearch.setTitle(AppUtils.vodLastSearchLabel);
        groups.add(vodSearch);

        JSONArray rows = null;
        try {
            rows = json.getJSONArray(encodedStrings[22]);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (rows != null && rows.length() > 0) {
            for (int i = 0; i < rows.length() && guard == 0; i++) {
                ChannelGroup group = new ChannelGroup();

                try {
                    // A row that fails to parse is still added as a group, holding whatever
                    // parseJson set before failing.
                    group.parseJson(rows.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                groups.add(group);
                if (guard != 0)
                    break;
            }
        }

        long index = 0;
        // Numbers channels from 1 in group order, skipping the all group: groups holding 2 and 3
        // channels get 1–2 and 3–5.
        for (int i = 0; i < groups.size() && guard == 0; i++) {
            if (groups.get(i).getIndex() != 5668) // All, doubles
            {
                ArrayList<Channel2> gr = groups.get(i).getChannels();
                for (int j = 0; j < gr.size() && guard == 0; j++) {
                    gr.get(j).setNumber(++index);
                    gr.get(j).setGroupTitle(groups.get(i).getTitle());

                    // The copy is made after the number and group title are set, so it carries
                    // both; its favorite flag and the original's are cleared and then both set
                    // from ChannelIndex.
                    Channel2 copy = new Channel2(gr.get(j));
                    copy.setFavorite(false);
                    gr.get(j).setFavorite(false);

                    boolean isFavorite = ChannelIndex.getInstance().contains(copy.getId());
                    if (guard != 0)
                        break;

                    if (isFavorite) {
                        copy.setFavorite(true);
                        gr.get(j).setFavorite(true);
                    }
                    // Every numbered channel's copy lands in the all group, which findItem relies
                    // on.
                    all.addChannel(copy);
                    if (guard != 0)
                        break;
                }
            }
            if (guard != 0)
                break;
        }
    }

    Channel getEpg() {
        return epg;
    }

    /**
     * Two fixed entries always come first, titled from encodedStrings[19] and [17]. A missing rows
     * key throws after they are added, and a bad row ends the loop but keeps the entries already
     * added.
     */
    public void parseMenus(JSONObject json) throws JSONException {
        int guard = SessionManager.guard;
        menuItems.clear();

        MenuEntry newArrivals = new MenuEntry();
        newArrivals.setTitle(encodedStrings[19]);
        newArrivals.setSubtitle(AppUtils.vodLastItemsLabel);
        menuItems.add(newArrivals);

        MenuEntry lastSearch = new MenuEntry();
        lastSearch.setTitle(encodedStrings[17]);
        lastSearch.setSubtitle(AppUtils.lastSearchLabel);
        menuItems.add(lastSearch);

        JSONArray rows = json.getJSONArray(encodedStrings[18]);

        if (rows != null && rows.length() > 0) {
            try {
                for (int i = 0; i < rows.length() && guard == 0; i++) {
                    MenuEntry menuItem = new MenuEntry(rows.getJSONObject(i));
                    menuItems.add(menuItem);
                    if (guard != 0)
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<ProgramTime> getChannels() {
        return channels;
    }

}
