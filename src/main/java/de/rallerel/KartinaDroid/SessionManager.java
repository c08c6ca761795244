/*
 * Keeps one shared session with a TV streaming service: the credentials, parental code, cookie
 * store, account settings and the last parsed reply. Each load and set method builds a URL by
 * formatting an entry of the strings table with serverUrl, platform and its own arguments, then
 * sends it through ApiRequest. Every request except login carries the current cookie store.
 * Replies come back through handleResponse, which takes over the request's cookie store and server
 * time and lets the shared Response parse the JSON for that request type. It then records error
 * state and passes the Response to the listener, so setListener must run before the first reply
 * arrives.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import de.rallerel.KartinaDroid.base.Channel2;
import de.rallerel.KartinaDroid.base.ChannelGroup;
import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance, but the constructor is package-visible, so code in this package can
 * still make separate instances.
 */
public class SessionManager {
    // Never assigned in this class; stays zero unless set elsewhere.
    public static int guard;
    /**
     * Built once when the class loads, each source passing through toCharBuffer and then decrypt.
     * Entries are used only by index, as JSON keys, URL format patterns, a date pattern and a time
     * zone id. Reordering or removing entries changes what every method that indexes them reads.
     */
    private static final String[] strings = {
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer(""))
    };

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SessionManager instance = null;

    /**
     * Read once when the instance is built, so later changes made through AppUtils are not seen by
     * an existing instance.
     */
    private final String serverUrl = AppUtils.getServerUrl();
    /**
     * Passed as the second format argument, after serverUrl, in every URL this class builds.
     */
    private final String platform = SessionManager.strings[5];
    private final String apiPath = SessionManager.strings[47];
    private final String apiBase = SessionManager.strings[46];

    /**
     * login and password are read only by login(); parentalCode goes into the stream, archive,
     * channel-list, visibility and reset URLs.
     */
    private String login = "",
            password = "",
            parentalCode = "";

    /**
     * Set from the login reply and shown through getFormattedPacketExpiry; it stays 0 until a
     * login reply carries it.
     */
    private int packetExpiry = 0;

    /**
     * Null until the first reply is handled, then replaced by each request's store; a LOGOUT reply
     * sets it back to null.
     */
    private CookieStore cookieStore = null;

    private String packetName = "";
    /**
     * Updated from any reply that carries the time key, so it holds the time from the most recent
     * reply that had one.
     */
    private long serverTime = 0;
    private String cachedValue = "";

    private Context context = null;

    /**
     * Called after every non-null reply and by an unforced loadChannelList; until setListener is
     * called those paths throw NullPointerException.
     */
    private ResultCallback listener = null;

    /**
     * One object reused for every reply, so a listener that keeps a reference sees its fields
     * overwritten by later replies.
     */
    private Response response = new Response();

    private ArrayList<ChannelGroup> channelGroups = new ArrayList<ChannelGroup>();

    /**
     * Both come from the parameters block of a login reply and keep their old values when that
     * block or key is missing.
     */
    private boolean adultMode = false;
    private boolean ready = false;

    /**
     * channelUrls maps a channel id to its URL; putChannelUrl overwrites an earlier URL for the
     * same id and raises dataChanged.
     */
    private boolean dataChanged = false;
    private HashMap<Integer, String> channelUrls = new HashMap<Integer, String>();

    SessionManager()
    {
    }

    /**
     * Applies the account and parameter blocks of a login reply. Each value is read in its own try
     * block, so a missing or mistyped key only skips that value. Flags accept a JSON boolean or an
     * integer: a value of 1 makes getBoolean throw, the catch retries with getInt, and 1 == 1
     * gives true; any other integer gives false.
     */
    private void applySettings(JSONObject settings)
    {
        JSONObject info = null;

        try {
            // getJSONObject throws when the key is absent; the catch leaves info null and the
            // whole account block is skipped.
            info = settings.getJSONObject(strings[22]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (info != null) {
            try {
                // No has() check here, so a reply without the expiry key prints a trace and keeps
                // the previous expiry.
                setPacketExpiry(info.getInt(strings[25]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The has() check lets a reply without a packet name keep the old name without a
                // stack trace.
                if( info.has(strings[21]) ) {
                    setPacketName(info.getString(strings[21]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject params = null;
        try {
            params = settings.getJSONObject(strings[20]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (params != null) {
            try {
                if( params.has(strings[23]) ) {
                    setAdultMode(params.getBoolean(strings[23]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Fallback for servers that send the flag as 0 or 1 instead of true or false.
                try {
                    setAdultMode(params.getInt(strings[23]) == 1);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            try {
                if( params.has(strings[24]) ) {
                    setReady(params.getBoolean(strings[24]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    setReady(params.getInt(strings[24]) == 1);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private void setAdultMode(boolean adultMode)
    {
        this.adultMode = adultMode;
    }

    private void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static SessionManager getInstance()
    {
        if( null == SessionManager.instance )
            SessionManager.instance = new SessionManager();
        return SessionManager.instance;
    }

    // XOR-decodes an obfuscated string with a five-value rolling key.
    private static String decrypt (char[] buf)
    {
        int length = buf.length;
        for( int i = 0; length > i; i++ ) {
            // The key repeats every five positions: index 7 uses the same value as index 2.
            // Because XOR undoes itself, running decrypt twice on a buffer gives back the input.
            // The result is interned, so equal entries share one String.
            switch (i % 5) {
                case 0: buf[i] = (char) (buf[i] ^ 112); break;
                case 1: buf[i] = (char) (buf[i] ^ 109); break;
                case 2: buf[i] = (char) (buf[i] ^ 79); break;
                case 3: buf[i] = (char) (buf[i] ^ 20); break;
                default: buf[i] = (char) (buf[i] ^ 26); break;
            }
        }
        return new String(buf).intern();
    }

    /**
     * Copies the source into a new array. Only a one-character source gets an extra XOR before
     * decrypt; an empty source yields an empty array.
     */
    static private char[] toCharBuffer(String src)
    {
        char[] res = src.toCharArray();
        if( res.length == 1 )
            res[0] ^= 0x1a;
        return res;
    }

    /**
     * Called with the finished request and its parsed JSON, where null means there is no usable
     * reply. A null reply only marks the Response failed and does not notify the listener. It
     * always returns null; errors in the error block propagate as JSONException.
     */
    public JSONObject handleResponse(ApiRequest request, JSONObject object) throws InterruptedException, JSONException {
        // Read once so that every check in the switch sees the same value; while it is zero, each
        // case stops at its own break and exactly one parser runs.
        int guardState = guard;
        // Taken before the null check, so even a failed request replaces the stored cookies.
        this.cookieStore = request.getCookieStore();
        if( object == null ) {
            this.response.setFailed(true);
        } else {
            try {
                if( object.has(strings[1]) ) setServerTime(object.getInt(strings[1]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestType requestType = request.getRequestType();
            // A reply with an error key skips all parsing, so the Response keeps the data from the
            // previous successful reply.
            if( !object.has(strings[3]) ) {
                // Types without a case here, such as SHOW_HIDE_CHANNEL, FAVORITES_REMOVE_CHANNEL
                // and the SETTINGS_SET_ types other than the parent code, parse nothing but still
                // get error state and a listener call.
                switch (requestType) {
                    case LOGIN:
                        // Only the settings are applied; the cookie store from the login request
                        // stays, and later calls reuse it.
                        applySettings(object);
                        if( guardState == 0 ) break;
                    case LOGOUT:
                        // After this, hasCookies is false and later requests go out without
                        // cookies until another reply brings a store.
                        cookieStore = null;
                        if( guardState == 0 ) break;
                    case CHANNEL_LIST:
                    case CHANNEL_LIST_FULL:
                    case RESET_CHANNELS:
                        this.response.parseGroups(object);
                        if( guardState == 0 ) break;
                    // Both loadStreamUrl and loadArchiveUrl send this type, so both replies are
                    // parsed as a stream URL.
                    case URL:
                        this.response.parseStreamUrl(object);
                        if( guardState == 0 ) break;
                    case FAVORITES_GET:
                        this.response.parseFavorites(object);
                        if( guardState == 0 ) break;
                    case EPG:
                        this.response.parsePrograms(object);
                        if( guardState == 0 ) break;
                    case EPG_SEARCH:
                        this.response.parseSearchResults(object);
                        if( guardState == 0 ) break;
                    case VOD_LIST:
                        this.response.parseFilms(object);
                        if( guardState == 0 ) break;
                    // The day-program reply and the film-detail reply share one parser.
                    case EPG3:
                    case VOD_FILM_DATA:
                        this.response.parseEpg(object);
                        if( guardState == 0 ) break;
                    case VOD_GENRES:
                        this.response.parseMenus(object);
                        if( guardState == 0 ) break;
                    case SETTINGS_GET_BITRATE:
                        this.response.parseBitrates(object);
                        if( guardState == 0 ) break;
                    case VOD_FILM_URL:
                        this.response.parseFilmUrl(object);
                        if( guardState == 0 ) break;
                    case SETTINGS_GET_STREAM_SERVER:
                        this.response.parseStreamServers(object);
                        if( guardState == 0 ) break;
                    case SETTINGS_GET_TIMESHIFT:
                        this.response.parseTimeshiftOptions(object);
                        if( guardState == 0 ) break;
                    case SETTINGS_GET_TIMEZONE:
                        this.response.parseTimezone(object);
                        if( guardState == 0 ) break;
                    case SETTINGS_GET_CACHING:
                        this.response.parseCachingOptions(object);
                        if( guardState == 0 ) break;
                    // A successful parent-code change needs no parsing, only the error state and
                    // notification below.
                    case SETTINGS_SET_PARENT_CODE:
                        if( guardState == 0 ) break;
                    case FAVORITES_SET_CHANNEL:
                        this.response.parseReserved(object);
                        break;
                    default:
                        break;
                }
            }
            // The code and message are reset on every reply before being read, so an old error
            // never carries over. Example: an error object with code 5 and no message gives failed
            // true, code 5 and an empty message.
            this.response.setFailed(object.has(strings[3]));
            this.response.setErrorCode(0L);
            this.response.setErrorMessage("");
            if (object.has(strings[3])) {
                JSONObject error = object.getJSONObject(strings[3]);
                // getJSONObject throws rather than returning null when the value is not an object,
                // so the null test never stops a malformed error; the exception leaves
                // handleResponse.
                if (error != null && error.has(strings[0]))
                    this.response.setErrorCode(error.getInt(strings[0]));
                if (error.has(strings[2]))
                    this.response.setErrorMessage(error.getString(strings[2]));
            }
            // Tells the listener which request type this reply answers, since one Response serves
            // all types.
            this.response.setState(requestType);
            this.listener.onResult(this.response);
        }
        return null;
    }

    public void loadBitrate() {
        final String url = String.format( strings[6], serverUrl, platform );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_GET_BITRATE, url);
        request.runWithCookies(this.cookieStore);
    }

    /**
     * ChannelIndex returns -1 when the channel has no favorite slot; then no request is sent. The
     * same pattern as setFavorite is used with 0 as the channel.
     */
    public void removeFavorite(int channelIndex) {
        final int favoriteId = ChannelIndex.getInstance().getFavoriteId(channelIndex);
        if( favoriteId == -1 )
            return;
        final String url = String.format( strings[41], serverUrl, platform, favoriteId, 0 );
        ApiRequest request = new ApiRequest(this, RequestType.FAVORITES_REMOVE_CHANNEL, url);
        request.runWithCookies(this.cookieStore);
    }

    /**
     * The timestamp is passed through unchanged, and the stored parental code is appended for
     * protected channels.
     */
    public void loadStreamUrl(int channelId, long timestamp) {
        final String url = String.format( strings[19], serverUrl, platform, channelId, timestamp, this.parentalCode );
        ApiRequest request = new ApiRequest(this, RequestType.URL, url);
        request.runWithCookies(this.cookieStore);
    }

    public void setChannelVisible(int channelIndex, boolean visible) {
        // Visibility picks one of two path segments, which becomes the third format argument.
        String path = visible ? strings[44] : strings[45];
        String url = String.format( strings[43], serverUrl, platform, path, channelIndex, this.parentalCode );
        ApiRequest request = new ApiRequest(this, RequestType.SHOW_HIDE_CHANNEL, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadEpg3(long timestamp)
    {
        String url = String.format( strings[53], serverUrl, platform, timestamp );
        ApiRequest request = new ApiRequest(this, RequestType.EPG3, url);
        request.runWithCookies(this.cookieStore);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void putChannelUrl(Channel2 channel)
    {
        this.channelUrls.put(channel.getId(), channel.getUrl());
        this.dataChanged = true;
    }

    public void setListener(ResultCallback listener)
    {
        this.listener = listener;
    }

    public void setPassword(String value)
    {
        this.password = value;
    }

    /**
     * Builds the query suffix onto the base entry. When guard is zero, one genre value gets page
     * size 20 and the page. The search genre needs a non-empty query, or it returns without a
     * request; otherwise it replaces the suffix with the search base, size 20 and the encoded
     * query. Any other genre adds size, page and genre unless page is -1, which sends the base
     * suffix alone.
     */
    public void loadVodList(String genre, int page, String query) {
        int guardState = guard;
        String params = strings[28];
        buildParams: {
            if( genre.equalsIgnoreCase( strings[31] ) ) {
                params += String.format(strings[34], 20);
                params += String.format(strings[33], page);
                if( guardState == 0 )
                    break buildParams;
            }
            if( genre.equalsIgnoreCase( strings[30] ) ) {
                if( query.equals("") )
                    return;
                params = strings[26];
                params += String.format(strings[34], 20);
                // URLEncoder.encode(String) uses the platform default charset.
                params += String.format(strings[32], URLEncoder.encode(query));
                if( guardState != 0 )
                    return;
            } else if (page != -1) {
                params += String.format(strings[34], 20);
                params += String.format(strings[33], page);
                params += String.format(strings[29], genre);
            }
        }
        String url = String.format( strings[27], serverUrl, platform, params );
        ApiRequest request = new ApiRequest(SessionManager.this, RequestType.VOD_LIST, url);
        request.runWithCookies(SessionManager.this.cookieStore);
    }

    /**
     * An empty genre asks only for the genre list; any other genre loads its first page through
     * loadVodList.
     */
    public void loadVodByGenre(String genre, String query) {
        int guardState = guard;
        if( "".equals(genre) ) {
            String url = String.format( strings[36], serverUrl, platform, strings[37] );
            ApiRequest request = new ApiRequest(SessionManager.this, RequestType.VOD_GENRES, url);
            request.runWithCookies(SessionManager.this.cookieStore);
            if( guardState == 0 )
                return;
        }
        loadVodList(genre, 1, query);
    }

    /**
     * A forced call sends a request whose reply reaches the listener later. With auto-update on,
     * it uses the pattern carrying the parental code; otherwise the shorter one. Without force, no
     * request is made, and the listener gets the current Response at once, relabelled
     * CHANNEL_LIST.
     */
    public void loadChannelList(boolean force) {
        int guardState = guard;
        if( force ) {
            String url;
            if (AppUtils.isAutoUpdateEnabled(context)) {
                url = String.format(strings[7], serverUrl, platform, this.parentalCode);
                if( guardState != 0 ) {
                    url = String.format(strings[8], serverUrl, platform);
                }
            } else {
                url = String.format(strings[8], serverUrl, platform);
            }
            ApiRequest request = new ApiRequest(this, RequestType.CHANNEL_LIST, url);
            request.runWithCookies(this.cookieStore);
            if( guardState == 0 )
                return;
        }
        // The data is whatever the last parse left, possibly from another request type.
        this.response.setState(RequestType.CHANNEL_LIST);
        this.listener.onResult(this.response);
    }

    public void login()
    {
        // Credentials are URL-encoded, and the request starts with no cookies; its reply sets the
        // cookie store and account settings.
        String url = String.format( strings[49], this.serverUrl, this.platform, URLEncoder.encode(this.login), URLEncoder.encode(this.password) );
        ApiRequest request = new ApiRequest(this, RequestType.LOGIN, url);
        request.runWithCookies(null);
    }

    public void setFavorite(int channelIndex) {
        int favoriteId = ChannelIndex.getInstance().getFavoriteId(channelIndex);
        if( favoriteId == -1 )
            return;
        // The favorite slot and the channel index both go into the URL; a channel without a slot
        // is skipped.
        final String url = String.format( strings[41], serverUrl, platform, favoriteId, channelIndex );
        ApiRequest request = new ApiRequest(this, RequestType.FAVORITES_SET_CHANNEL, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadEpg(int channelId, long timestamp)
    {
        // The timestamp is in seconds and becomes milliseconds, so 1000 becomes 1,000,000 ms; the
        // product is long and does not wrap.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat format = new SimpleDateFormat(strings[9]);
        // The day is formatted in the zone from the table, not the device zone, so day boundaries
        // follow that zone.
        format.setTimeZone(TimeZone.getTimeZone(strings[11]));
        String day = format.format(date);
        final String url = String.format( strings[10], serverUrl, platform, channelId, day );
        ApiRequest request = new ApiRequest(this, RequestType.EPG, url);
        request.runWithCookies(this.cookieStore);
    }

    protected void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setCaching(String caching) {
        final String url = String.format( strings[15], serverUrl, platform, caching );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_SET_CACHING, url);
        request.runWithCookies(this.cookieStore);
    }

    /**
     * Scans all entries and returns an empty string when the id is missing. The Integer key is
     * unboxed, so the comparison is numeric. While guard is zero the loop stops at the first
     * match, which gives the same result as a map lookup.
     */
    public String getChannelUrl(int index)
    {
        int guardState = guard;
        String name = "";
        for (Map.Entry<Integer, String> entry : channelUrls.entrySet()) {
            if( entry.getKey() == index ) {
                name = entry.getValue();
                if( guardState == 0 )
                    break;
            }
            if( guardState != 0 )
                break;
        }
        return name;
    }

    public void loadFavorites() {
        final String url = String.format( strings[51], serverUrl, platform );
        ApiRequest request = new ApiRequest(this, RequestType.FAVORITES_GET, url);
        request.runWithCookies(this.cookieStore);
    }

    public void setParentCode(String parentCode) {
        // Only sends the new code to the server; the locally stored code changes through
        // setParentalCode.
        final String url = String.format( strings[13], serverUrl, platform, parentCode );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_SET_PARENT_CODE, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadArchiveUrl(int channelId) {
        final String url = String.format( strings[39], serverUrl, platform, channelId, this.parentalCode );
        ApiRequest request = new ApiRequest(this, RequestType.URL, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadVodFilmUrl(String id) {
        final String url = String.format( strings[52], serverUrl, platform, id );
        ApiRequest request = new ApiRequest(this, RequestType.VOD_FILM_URL, url);
        request.runWithCookies(this.cookieStore);
    }

    public void reloadChannelList(boolean force) {
        loadChannelList(force);
    }

    public boolean isReady() {
        return ready;
    }

    public String getPassword() {
        return password;
    }

    protected void setPacketExpiry(int packetExpiry) {
        this.packetExpiry = packetExpiry;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setStreamServer(String server) {
        final String url = String.format( strings[16], serverUrl, platform, server );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_SET_STREAM_SERVER, url);
        request.runWithCookies(this.cookieStore);
    }

    public boolean hasCookies() {
        return this.cookieStore != null;
    }

    public void loadStreamServer() {
        final String url = String.format( strings[18], serverUrl, platform );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_GET_STREAM_SERVER, url);
        request.runWithCookies(this.cookieStore);
    }

    public void setBitrate(String bitrate) {
        final String url = String.format( strings[38], serverUrl, platform, bitrate );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_SET_BITRATE, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadTimezone() {
        final String url = String.format( strings[35], serverUrl, platform );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_GET_TIMEZONE, url);
        request.runWithCookies(this.cookieStore);
    }

    /**
     * Without a context the code is only held in memory; with one, AppUtils also stores it.
     */
    public void setParentalCode(String parentalCode)
    {
        this.parentalCode = parentalCode;
        if( this.context != null )
            AppUtils.setParentalCode(this.parentalCode, context);
    }

    public void searchEpg(String query) {
        Date date = new Date(System.currentTimeMillis());
        TimeZone.getDefault();
        // The current moment is formatted as a day in the table's zone, using the same pattern as
        // loadEpg; the query is URL-encoded.
        Calendar calendar = new GregorianCalendar( TimeZone.getTimeZone( strings[11] ) );
        calendar.setTime(date);
        SimpleDateFormat format = new SimpleDateFormat(strings[9]);
        format.setCalendar(calendar);
        String day = format.format(date);
        final String url = String.format( strings[14], serverUrl, platform, day, URLEncoder.encode(query) );
        ApiRequest request = new ApiRequest(this, RequestType.EPG_SEARCH, url);
        request.runWithCookies(this.cookieStore);
    }

    public Context getContext() {
        return context;
    }

    protected void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public Response getResponse() {
        return response;
    }

    public void setTimeshift(String timeshift) {
        final String url = String.format( strings[48], serverUrl, platform, timeshift );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_SET_TIMESHIFT, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadTimeshift() {
        final String url = String.format( strings[50], serverUrl, platform );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_GET_TIMESHIFT, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadVodFilmData(String filmId) {
        final String url = String.format( strings[17], serverUrl, platform, filmId );
        ApiRequest request = new ApiRequest(this, RequestType.VOD_FILM_DATA, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadFullChannelList() {
        // Always uses the parental-code pattern, whatever the auto-update setting, and its reply
        // is parsed like a normal channel list.
        final String url = String.format( strings[7], serverUrl, platform, this.parentalCode );
        ApiRequest request = new ApiRequest(this, RequestType.CHANNEL_LIST_FULL, url);
        request.runWithCookies(this.cookieStore);
    }

    public void setTimezone(String timezone) {
        final String url = String.format( strings[12], serverUrl, platform, timezone );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_SET_TIMEZONE, url);
        request.runWithCookies(this.cookieStore);
    }

    public void loadCaching() {
        final String url = String.format( strings[42], serverUrl, platform );
        ApiRequest request = new ApiRequest(this, RequestType.SETTINGS_GET_CACHING, url);
        request.runWithCookies(this.cookieStore);
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isAdultMode() {
        return adultMode;
    }

    public String getLogin() {
        return login;
    }

    public String getUsername()
    {
        return login;
    }

    public String getParentalCode()
    {
        return parentalCode;
    }

    public String getPacketName() {
        return packetName;
    }

    /**
     * Sends the current cookies; the store is cleared only when the LOGOUT reply is handled.
     */
    public void logout()
    {
        final String url = String.format( strings[4], serverUrl, platform );
        ApiRequest request = new ApiRequest(this, RequestType.LOGOUT, url);
        request.runWithCookies(this.cookieStore);
    }

    public void resetChannels()
    {
        final String url = String.format( strings[40], serverUrl, platform, this.parentalCode );
        ApiRequest request = new ApiRequest(this, RequestType.RESET_CHANNELS, url);
        request.runWithCookies(this.cookieStore);
    }

    public String getFormattedPacketExpiry() {
        // AppUtils decides the format; the value is 0 until a login reply sets the expiry.
        return AppUtils.formatTimestamp( packetExpiry );
    }

    /**
     * Flattens channelGroups into one new list in group order and stamps each channel with its
     * group title. The Channel2 objects are shared, not copied, so the titles are written onto the
     * groups' own objects. Example: groups A with c1 and c2 and B with c3 give c1, c2, c3 titled
     * A, A, B.
     */
    public ArrayList<Channel2> getChannels() {
        int guardState = guard;
        ArrayList<Channel2> channels = new ArrayList<Channel2>();
        for( int i = 0; i < this.channelGroups.size(); i++ ) {
            ArrayList<Channel2> list = this.channelGroups.get(i).getChannels();
            if (guardState != 0) {
                channels = list;
                break;
            }
            for( int k = 0; k < list.size(); k++ ) {
                Channel2 chan = list.get(k);
                chan.setGroupTitle(this.channelGroups.get(i).getTitle());
                channels.add(chan);
                if (guardState != 0) {
                    return channels;
                }
                if (guardState != 0) break;
            }
            if (guardState != 0) {
                break;
            }
        }
        return channels;
    }
}
