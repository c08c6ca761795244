/*
 * Checks the film dialog of the video screen: how it handles error replies, what cancelling it
 * does with and without a picked file, and how ChannelAdapter lays out file rows. The dialog comes
 * from VODActivity.onCreateDialog(1) and is never shown. VODActivityTest supplies the started
 * activity and blank replies, and the SentRequests rule keeps a list of outgoing requests that
 * tests clear and inspect.
 */
package de.rallerel.KartinaDroid;

import static de.rallerel.KartinaDroid.RequestType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import de.rallerel.KartinaDroid.base.MediaInfo;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoFileDialogTest {

    @Rule
    public final SentRequests sent = new SentRequests();

    // The film dialog as the library builds it (showing it stops in its onCreate, see README).
    private static PlayVideoFileDialog filmDialog(VODActivity activity) {
        // The cast fails the test if id 1 yields anything other than the film dialog.
        return (PlayVideoFileDialog) activity.onCreateDialog(1);
    }

    @Test
    public void errorReplyShowsMessageAndSessionErrorsCloseTheDialog() {
        PlayVideoFileDialog dialog = filmDialog(VODActivityTest.start());
        Response busy = VODActivityTest.reply(VOD_FILM_DATA);
        // Code 99 is an ordinary error: its message is toasted as given and the dialog stays open.
        busy.setErrorCode(99);
        busy.setErrorMessage("Try later");
        dialog.onResult(busy);
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(dialog).hasBeenDismissed());

        Response expired = VODActivityTest.reply(VOD_FILM_DATA);
        // Code 3 shows the generic httppost_error text instead of the reply's message, and it
        // dismisses the dialog.
        expired.setErrorCode(3);
        dialog.onResult(expired);
        assertEquals(dialog.getContext().getString(R.string.httppost_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }

    @Test
    public void pickedFileWithoutPlayerAppShowsPlayerWarning() {
        VODActivity activity = VODActivityTest.start();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Requests sent while the activity started are cleared, so only those caused by cancelling
        // would count.
        sent.list.clear();
        filmDialog(activity).cancel(); // closed without picking a file
        // Idling the main looper runs anything the cancel posted. The latest dialog still being
        // the progress dialog shows that nothing new appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(progress, ShadowDialog.getLatestDialog());

        PlayVideoFileDialog dialog = filmDialog(activity);
        dialog.setSelectedVideo(new MediaInfo(new JSONObject())); // as a click on a file row does
        // busy is set by hand together with the selected video. Cancelling in this state shows the
        // player warning and sends no request.
        dialog.busy = true;
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The warning is a new AlertDialog, not the progress one, and it is showing. Its message
        // sits in the player_warning_message TextView of its custom view.
        assertTrue(warning != progress && warning.isShowing());
        assertEquals(activity.getString(R.string.warning), shadowOf(warning).getTitle().toString());
        assertEquals(activity.getString(R.string.player_warning_msg),
                ((TextView) warning.findViewById(R.id.player_warning_message)).getText().toString());
        assertTrue(sent.list.isEmpty());
    }

    @Test
    public void fileRowsShowTheFileAndTheHeaderIsNoFile() {
        VODActivity activity = VODActivityTest.start();
        MediaInfo file = new MediaInfo(new JSONObject());
        file.setSummary("720p, 1.4 GB");
        ChannelAdapter adapter = new ChannelAdapter(activity, new ArrayList<>(List.of(file)));
        // A FrameLayout parent lets the row inflate with proper layout params; the file's summary
        // goes into text2.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("720p, 1.4 GB", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertNull(adapter.getItem(-1)); // the header row before the files maps to index -1
        // Index 1 is past the single file and also gives null instead of throwing.
        assertNull(adapter.getItem(1));
    }
}
