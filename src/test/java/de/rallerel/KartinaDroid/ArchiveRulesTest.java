/*
 * Builds ProgramTime rows with start and end in seconds and checks ProgramListAdapter,
 * ArchivePlayButton and ArchiveSeekListener together. A row's progress starts at its programme's
 * start, a disabled adapter refuses every row, and setPrograms replaces rows and their progress. A
 * user drag on the rewind bar moves the button's timestamp and the row's progress by the bar's
 * value in seconds.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import de.rallerel.KartinaDroid.base.ProgramTime;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules under the archive's programme list: the archive window, the rows' progress, seeking. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveRulesTest {

    /**
     * A plain started Activity is enough context for the adapter and the views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a programme from start and end seconds and a label.
     */
    private static ProgramTime program(int start, int end, String label) {
        ProgramTime p = new ProgramTime();
        p.setTime(start);
        p.setEndTime(end);
        p.setLabel(label);
        return p;
    }

    @Test
    public void archiveHoldsPastProgrammesOfTheLastTwoWeeks() {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(AppUtils.isWithinTwoWeeks(now - 3600));
        // A minute inside and a minute outside fourteen days, so the edge lies within a minute of
        // 14 days before now.
        assertTrue(AppUtils.isWithinTwoWeeks(now - 14 * 86400 + 60));
        assertFalse(AppUtils.isWithinTwoWeeks(now - 14 * 86400 - 60));
        assertFalse(AppUtils.isWithinTwoWeeks(now + 3600)); // future programme
    }

    @Test
    public void newDayReplacesRowsAndStartsEachAtItsBeginning() {
        ProgramTime news = program(1000, 2800, "news"), film = program(2800, 9000, "film");
        ProgramListAdapter adapter = new ProgramListAdapter(activity, new ArrayList<>(Arrays.asList(news, film)));
        assertEquals(2, adapter.getCount());
        // Row 1 is the film, so its progress starts at the film's start, 2800.
        assertEquals(2800, adapter.getProgressTime(1));
        // Moved to 4000 so the test can show that setPrograms does not carry it over.
        adapter.setProgressTime(1, 4000);
        adapter.setDisabled(true); // channel without archive: rows cannot be picked
        assertFalse(adapter.isEnabled(0));
        assertFalse(adapter.areAllItemsEnabled());

        ProgramTime next = program(90000, 93600, "next day");
        // Replaces the rows wholesale; the single new row starts at its own start, 90000.
        adapter.setPrograms(new ArrayList<>(Arrays.asList(next)));
        assertEquals(1, adapter.getCount());
        assertSame(next, adapter.getItem(0));
        assertEquals(90000, adapter.getProgressTime(0));
    }

    @Test
    public void draggingTheRewindBarMovesThePlayStart() {
        ProgramTime news = program(1000, 2800, "news"), film = program(2800, 9000, "film");
        ProgramListAdapter adapter = new ProgramListAdapter(activity, new ArrayList<>(Arrays.asList(news, film)));
        ArchivePlayButton button = new ArchivePlayButton(activity, null);
        button.setProgram(film);
        // Position 1 ties the button to row 1 of the adapter, the row whose progress the listener
        // updates.
        button.setPosition(1);
        SeekBar bar = new SeekBar(activity);
        ArchiveSeekListener listener = new ArchiveSeekListener(adapter, new TextView(activity), button, film);

        // fromUser is true, so 600 s into the film gives 2800 + 600 = 3400 for both the button and
        // row 1, while row 0 keeps 1000.
        listener.onProgressChanged(bar, 600, true);
        assertEquals(2800 + 600, button.getTimestamp());
        assertEquals(2800 + 600, adapter.getProgressTime(1));
        assertEquals(1000, adapter.getProgressTime(0));

        // fromUser is false, so both values stay at 3400.
        listener.onProgressChanged(bar, 1200, false); // set by code, not by the user
        assertEquals(2800 + 600, button.getTimestamp());
        assertEquals(2800 + 600, adapter.getProgressTime(1));
    }
}
