/*
 * Builds the archive day picker on a plain activity and checks three things: the list of days,
 * which day is marked for a given time, and what the cancel listener sees after a pick. All times
 * are Unix seconds. DAY converts day counts into seconds, and seconds() drops a Date's
 * milliseconds so both sides compare in the same unit. updateDate both moves the mark and clears
 * any earlier pick, which the second test relies on.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The archive's day picker. ArchiveActivity cannot start here (its onCreate stops at the cache
 * database, whose hidden name is ""), so the dialog is built on a plain activity as onCreateDialog does.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramSelectionDialogTest {

    /**
     * One day in seconds, the unit the dialog takes and the dates are compared in.
     */
    private static final long DAY = 86400L;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static long seconds(Date d) {
        return d.getTime() / 1000;
    }

    @Test
    public void pickerListsLastTwoWeeksAndMarksTheShownDay() {
        long now = System.currentTimeMillis() / 1000;
        // The constructor takes the time to show, in seconds, and marks that time's day.
        ProgramSelectionDialog dialog = new ProgramSelectionDialog(activity, now);
        ListView list = ProgramSelectionDialog.getListView(dialog);
        DayAdapter days = (DayAdapter) list.getAdapter();

        // Fifteen days: today at position 14 and the fourteen days before it at 0 to 13.
        assertEquals(15, days.getCount());
        Date today = days.getItem(14);
        // Today's entry is the start of the current day, so now falls within the DAY seconds that
        // follow it.
        assertTrue(seconds(today) <= now && now < seconds(today) + DAY);
        for (int i = 1; i < 15; i++)
            assertEquals(DAY, seconds(days.getItem(i)) - seconds(days.getItem(i - 1)));
        assertEquals(14, list.getCheckedItemPosition());
        // Marking the shown day is not a pick: hasDate stays false until a row is clicked.
        assertFalse(dialog.hasDate());

        // reopened on an afternoon three days back: that day is marked, as a whole day
        dialog.updateDate(seconds(days.getItem(11)) + 15 * 3600);
        // 15:00 three days back marks position 11, and getDate returns that day's start, not the
        // afternoon time.
        assertEquals(11, list.getCheckedItemPosition());
        assertEquals(days.getItem(11), dialog.getDate());

        // a day older than the archive marks nothing
        dialog.updateDate(seconds(days.getItem(0)) - 5 * DAY);
        // INVALID_POSITION means no row is checked at all.
        assertEquals(AdapterView.INVALID_POSITION, list.getCheckedItemPosition());
    }

    @Test
    public void pickingADayClosesThePickerWithThatDay() {
        ProgramSelectionDialog dialog = new ProgramSelectionDialog(activity, System.currentTimeMillis() / 1000);
        // An array lets the lambda store what it reads, since captured locals must be effectively
        // final.
        final Object[] seen = new Object[2];
        // what ArchiveDateCancelListener reads when the picker closes
        dialog.setOnCancelListener(d -> {
            seen[0] = dialog.hasDate();
            seen[1] = dialog.getDate();
        });
        ListView list = ProgramSelectionDialog.getListView(dialog);
        Date picked = (Date) list.getAdapter().getItem(5);

        // Clicking row 5 records it as the pick and cancels the dialog. Idling the looper then
        // delivers the cancel message to the listener.
        list.performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing with true works against the boxed Boolean stored in seen[0].
        assertEquals(true, seen[0]);
        assertEquals(picked, seen[1]);

        // opening the picker again (onPrepareDialog) forgets the earlier pick
        dialog.updateDate(System.currentTimeMillis() / 1000);
        assertFalse(dialog.hasDate());
    }
}
