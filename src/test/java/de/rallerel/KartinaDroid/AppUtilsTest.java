/*
 * Robolectric tests of AppUtils rules: truncating a Date to the start of its day, the two-week
 * window for timestamps in seconds, trimming outer blanks, and mapping a menu index to a
 * SortOrder.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.*;
import java.util.Date;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * One day in milliseconds. truncateToDay works on millisecond Dates, while toDayDate and
     * isWithinTwoWeeks take seconds.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void truncationGivesTheStartOfTheDay() {
        Date evening = new Date(1700000000000L); // mid November, no clock change near
        Date day = AppUtils.truncateToDay(evening);
        assertFalse(day.after(evening));
        assertTrue(evening.getTime() - day.getTime() < DAY);
        assertEquals(day, AppUtils.truncateToDay(day));
        // The last millisecond of a day truncates to that day, and the next millisecond starts the
        // following day.
        assertEquals(day, AppUtils.truncateToDay(new Date(day.getTime() + DAY - 1)));
        assertEquals(new Date(day.getTime() + DAY), AppUtils.truncateToDay(new Date(day.getTime() + DAY)));
        assertEquals(day, AppUtils.toDayDate(evening.getTime() / 1000)); // takes seconds
    }

    @Test
    public void twoWeekWindowHoldsOnlyPastFortnightInSeconds() {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(AppUtils.isWithinTwoWeeks(now - 3600));
        assertTrue(AppUtils.isWithinTwoWeeks(now - 13 * 86400));
        assertFalse(AppUtils.isWithinTwoWeeks(now - 15 * 86400));
        assertFalse(AppUtils.isWithinTwoWeeks(now + 3600));
        // A millisecond timestamp from an hour ago is rejected, which shows that the window reads
        // its argument as seconds.
        assertFalse(AppUtils.isWithinTwoWeeks(System.currentTimeMillis() - 3600_000));
    }

    @Test
    public void trimmingDropsOuterBlanks() {
        assertEquals("", AppUtils.trimSpaces(""));
        assertEquals("", AppUtils.trimSpaces(" \t "));
        assertEquals("Matrix", AppUtils.trimSpaces("  Matrix \n"));
    }

    @Test
    public void channelOrderFollowsMenuIndex() {
        // Indexes 0 to 4 map in table order and index 5 gives NO_ORDER. The loop starts at -1,
        // which max sends to slot 0, so -1 must also give NO_ORDER.
        SortOrder[] byMenuIndex = {SortOrder.NO_ORDER, SortOrder.ORDER_BY_BEGIN_ASC, SortOrder.ORDER_BY_BEGIN_DESC,
                SortOrder.ORDER_BY_CHANNEL_NAME_ASC, SortOrder.ORDER_BY_CHANNEL_NAME_DESC, SortOrder.NO_ORDER};
        for (int i = -1; i < byMenuIndex.length; i++)
            assertEquals(byMenuIndex[Math.max(i, 0)], AppUtils.getChannelOrderByIndex(i));
    }
}
