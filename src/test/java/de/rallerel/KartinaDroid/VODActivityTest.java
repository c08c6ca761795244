/*
 * Exercises the film library screen under Robolectric while SentRequests captures requests.
 * start() runs the activity through setup, and tests feed it Response objects built by reply(),
 * films() and genres() through onResult. They then check the grid, the page controls, the genre
 * spinner, toasts and the recorded request types. The two static AppUtils labels are saved before
 * and restored after each test, since genres() loads them.
 */
package de.rallerel.KartinaDroid;

import static de.rallerel.KartinaDroid.RequestType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import de.rallerel.KartinaDroid.base.ProgramItem;
import java.lang.reflect.Field;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VODActivityTest {

    @Rule
    public final SentRequests sent = new SentRequests();
    /**
     * Static labels in AppUtils that genres() overwrites; restoring them keeps one test's values
     * out of the next.
     */
    private String itemsLabel, searchLabel;

    @Before
    public void keepLabels() {
        itemsLabel = AppUtils.vodLastItemsLabel;
        searchLabel = AppUtils.lastSearchLabel;
    }

    @After
    public void restoreLabels() {
        AppUtils.vodLastItemsLabel = itemsLabel;
        AppUtils.lastSearchLabel = searchLabel;
    }

    static VODActivity start() {
        return Robolectric.buildActivity(VODActivity.class).setup().get();
    }

    /**
     * A Response carrying only its request type; SettingsTest also builds its replies here.
     */
    static Response reply(RequestType type) {
        Response response = new Response();
        response.setState(type);
        return response;
    }

    /**
     * Films built from empty JSON objects, enough for counting grid entries.
     */
    private static Response films(int count) {
        Response response = reply(VOD_LIST);
        for (int i = 0; i < count; i++)
            response.getFilms().add(new ProgramItem(new JSONObject()));
        return response;
    }

    private static Response genres(VODActivity activity) {
        AppUtils.loadVodItemsLabel(activity); // the main screen loads these before the library opens
        AppUtils.loadLastSearchLabel(activity);
        Response response = reply(VOD_GENRES);
        try {
            // The exception is expected for an empty object; the spinner test relies on the reply
            // still holding two entries afterwards.
            response.parseMenus(new JSONObject());
        } catch (JSONException noServerGenres) {
            // the two built-in entries come first
        }
        return response;
    }

    private static int shownFilms(VODActivity activity) {
        return ((GridView) activity.findViewById(R.id.vod_grid)).getAdapter().getCount();
    }

    private static int controls(VODActivity activity) {
        return activity.findViewById(R.id.controls).getVisibility();
    }

    @Test
    public void openingAsksForGenres() {
        VODActivity activity = start();
        assertEquals(List.of(VOD_GENRES), sent.list);
        // Only the genres request goes out on opening, and the page controls stay hidden until
        // films arrive.
        assertEquals(View.GONE, controls(activity));
    }

    @Test
    public void genresReplyFillsSpinnerAndLoadsFirstGenre() {
        VODActivity activity = start();
        activity.onResult(genres(activity));
        SpinnerAdapter spinner = ((Spinner) activity.findViewById(R.id.genres_spinner)).getAdapter();
        assertEquals(2, spinner.getCount());
        assertEquals(activity.getString(R.string.vod_last_items), ((MenuEntry) spinner.getItem(0)).getSubtitle());
        assertEquals(activity.getString(R.string.vod_last_search_items), ((MenuEntry) spinner.getItem(1)).getSubtitle());
        // The genres reply also asks for the first genre's films.
        assertEquals(List.of(VOD_GENRES, VOD_LIST), sent.list);
    }

    @Test
    public void listReplyFillsGridAndPageControlsStayWithinPages() {
        VODActivity activity = start();
        activity.onResult(films(0));
        // An empty list keeps the controls hidden; three films show them.
        assertEquals(View.GONE, controls(activity));
        activity.onResult(films(3));
        assertEquals(3, shownFilms(activity));
        assertEquals(View.VISIBLE, controls(activity));
        sent.list.clear();
        ViewGroup controls = activity.findViewById(R.id.controls);
        controls.getChildAt(1).performClick(); // next: the session's last list had a single page
        controls.getChildAt(0).performClick(); // previous: already on page 1
        // With a single page and page 1 current, neither button may send a request.
        assertTrue(sent.list.isEmpty());
        activity.onResult(films(2)); // replaces, does not add
        assertEquals(2, shownFilms(activity));
        Response failed = films(2);
        failed.setFailed(true);
        activity.onResult(failed);
        // A failed reply clears the grid even though it carries two films.
        assertEquals(0, shownFilms(activity));
    }

    private static void search(VODActivity activity, String text) {
        activity.SearchFilm(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_text)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the dialog's click handling finishes before the test
        // checks requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchNeedsThreeCharactersThenAsksForFilms() {
        VODActivity activity = start();
        sent.list.clear();
        // Trimmed to "ab", two characters, so it is refused; untrimmed, its six characters would
        // have passed the three-character minimum.
        search(activity, "  ab  ");
        assertTrue(sent.list.isEmpty());
        assertEquals(activity.getString(R.string.search_string_short), ShadowToast.getTextOfLatestToast());
        // Trimmed to "Matrix", long enough, so one VOD_LIST request goes out.
        search(activity, "  Matrix ");
        assertEquals(List.of(VOD_LIST), sent.list);
    }

    @Test
    public void firstSpinnerSelectionIsAutomaticLaterPicksReload() {
        VODActivity activity = start();
        activity.onResult(genres(activity));
        activity.onResult(films(3));
        sent.list.clear();
        Spinner spinner = activity.findViewById(R.id.genres_spinner);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        // The first selection is taken as the automatic one: no request, and the controls stay
        // visible.
        assertTrue(sent.list.isEmpty());
        assertEquals(View.VISIBLE, controls(activity));
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        assertEquals(1, sent.list.size());
        // A later pick reloads: one request, and the controls hide until its reply.
        assertEquals(View.GONE, controls(activity));
    }

    @Test
    public void anotherGenreStartsAgainAtItsFirstPage() throws Exception {
        VODActivity activity = start();
        activity.onResult(genres(activity));
        activity.onResult(films(3));
        Field pageCount = Response.class.getDeclaredField("pageCount");
        pageCount.setAccessible(true);
        // Five pages on the session's Response let next move past page 1.
        pageCount.setInt(SessionManager.getInstance().getResponse(), 5);
        ViewGroup controls = activity.findViewById(R.id.controls);
        controls.getChildAt(1).performClick(); // page 2
        controls.getChildAt(1).performClick(); // page 3
        Spinner spinner = activity.findViewById(R.id.genres_spinner);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0); // the automatic first selection
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        sent.list.clear();
        controls.getChildAt(0).performClick(); // previous: already on the new genre's first page
        // Previous sends nothing only if picking genre 1 reset the page to 1; from page 3 it would
        // have sent a request.
        assertTrue(sent.list.isEmpty());
    }

    @Test
    public void errorRepliesShowMessageAndSessionErrorsCloseTheLibrary() {
        VODActivity activity = start();
        Response busy = films(2);
        busy.setErrorCode(99);
        busy.setErrorMessage("Server busy");
        activity.onResult(busy);
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
        // Error code 99 shows the server's message, yet the reply's two films still fill the grid
        // and the screen stays open.
        assertEquals(2, shownFilms(activity));
        assertFalse(activity.isFinishing());

        activity.onResult(reply(VOD_FILM_URL)); // no link in the reply
        // A film-URL reply without a link must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Response expired = reply(VOD_LIST);
        expired.setErrorCode(12);
        activity.onResult(expired);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // Error code 12 instead closes the library with the login-failed toast.
        assertTrue(activity.isFinishing());
    }
}
