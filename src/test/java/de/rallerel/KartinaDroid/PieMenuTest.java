/*
 * Inflates the seek pie from its layout, fills it with five items and drives it with synthetic
 * MotionEvents to check its size, the slice geometry and when the listener fires. Points are
 * computed in the view's own coordinates around the pie's centre, which for a LEFT pie sits on the
 * left edge at half the height. Each tap dispatches DOWN and then UP at one point. Every listener
 * call is stored in calls as an item and index pair, so tests can assert both how many selections
 * happened and which slice was hit.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The archive's seek menu: a half pie left-anchored at the play button, as ArchiveActivity builds it. */
@RunWith(RobolectricTestRunner.class)
public class PieMenuTest {

    /**
     * Five icons split the 180 degree half disc into slices of 36 degrees each, ordered from top
     * (index 0) to bottom (index 4).
     */
    private static final int[] ICONS = {R.drawable.play_plus2, R.drawable.play_plus1, R.drawable.play_play,
            R.drawable.play_minus1, R.drawable.play_minus2};

    private PieMenu pie;
    private ThumbnailListItem[] items;
    private final List<Object[]> calls = new ArrayList<>();
    private float radius;

    @Before
    public void buildMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pie = (PieMenu) activity.getLayoutInflater().inflate(R.layout.view_cswipe, null).findViewById(R.id.cswipe);
        // LEFT puts the flat side of the half disc on the view's left edge, so the slices fan out
        // to the right.
        pie.setDirection(PieDirection.LEFT);
        items = new ThumbnailListItem[ICONS.length];
        // Each item gets a distinct opaque colour by OR-ing its index into the low bits. The same
        // decoded bitmap serves as both of its images.
        for (int i = 0; i < ICONS.length; i++)
            items[i] = new ThumbnailListItem("item" + i, 0xFF000000 | i, 0xFFFFFFFF,
                    BitmapFactory.decodeResource(activity.getResources(), ICONS[i]),
                    BitmapFactory.decodeResource(activity.getResources(), ICONS[i]));
        pie.setAdapter(new ItemSourceAdapter(items));
        pie.setListener((item, index) -> calls.add(new Object[] {item, index}));
        // The bounds exist before any layout pass. A half disc is as wide as its radius and twice
        // as tall, so the width is the radius.
        radius = pie.getBounds().width();
    }

    /** Point at the given angle (degrees, 0 = right, growing downwards) and fraction of the radius. */
    private float[] at(double degrees, double fraction) {
        double a = Math.toRadians(degrees);
        // The centre is at x = 0, y = radius. For example, 90 degrees at fraction 0.5 gives (0,
        // 1.5 radius), straight below the centre.
        return new float[] {(float) (fraction * radius * Math.cos(a)), (float) (radius + fraction * radius * Math.sin(a))};
    }

    private void touch(int action, float[] p) {
        // The pooled event from obtain is recycled once the pie has handled it.
        MotionEvent e = MotionEvent.obtain(0, 0, action, p[0], p[1], 0);
        pie.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(float[] p) {
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
    }

    @Test
    public void pieIsSizedBeforeLayoutAndTapCallsListenerWithTouchedItem() {
        assertTrue(radius > 0);
        assertEquals(2 * radius, pie.getBounds().height(), 0.01);
        pie.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measured sizes are the float bounds rounded up to whole pixels.
        assertEquals((int) Math.ceil(radius), pie.getMeasuredWidth());
        assertEquals((int) Math.ceil(2 * radius), pie.getMeasuredHeight());

        // -90 + 2 * 36 + 18 = 0 degrees, the centre line of slice 2, touched at half the radius.
        tap(at(-90 + 36 * 2 + 18, 0.5)); // middle slice: play
        assertEquals(1, calls.size());
        assertSame(items[2], calls.get(0)[0]);
        assertEquals(2, calls.get(0)[1]);
    }

    @Test
    public void slicesSplitTheHalfDiscFromTopToBottom() {
        // Odd degrees plus 0.5 never land on a slice border (-54, -18, 18, 54), so the expected
        // slice is never ambiguous.
        for (int deg = -89; deg <= 89; deg += 2) {
            calls.clear();
            tap(at(deg + 0.5, 0.7));
            assertEquals("angle " + deg, 1, calls.size());
            // The slice index is the angle measured from the top, divided by 36 and truncated. For
            // 0.5 degrees, (0.5 + 90) / 36 = 2.51, which gives slice 2.
            int expected = (int) ((deg + 0.5 + 90) / 36);
            assertEquals("angle " + deg, expected, calls.get(0)[1]);
            assertSame(items[expected], calls.get(0)[0]);
        }
        calls.clear();
        tap(at(0, 1.05));           // beyond the rim
        tap(at(-45, 1.02));
        tap(new float[] {-5, radius}); // behind the centre, off the half disc
        tap(at(180 - 30, 0.5));
        // None of the four taps may reach the listener, even though the last two lie within the
        // radius.
        assertEquals(0, calls.size());
    }

    @Test
    public void onlyLiftingTheFingerOnASliceSelectsIt() {
        touch(MotionEvent.ACTION_DOWN, at(-72, 0.5));   // slice 0
        touch(MotionEvent.ACTION_MOVE, at(36, 0.5));    // slides to slice 3
        touch(MotionEvent.ACTION_UP, at(36, 0.5));
        // The selection follows where the finger is lifted, not where it went down: DOWN on slice
        // 0 and UP on slice 3 gives one call with index 3.
        assertEquals(1, calls.size());
        assertEquals(3, calls.get(0)[1]);

        touch(MotionEvent.ACTION_DOWN, at(-36, 0.5));
        // CANCEL ends the gesture without a selection.
        touch(MotionEvent.ACTION_CANCEL, at(-36, 0.5));
        touch(MotionEvent.ACTION_DOWN, at(-36, 0.5));
        touch(MotionEvent.ACTION_UP, at(0, 1.5));       // lifted outside the pie
        // The count is still one, because neither the cancelled gesture nor the one lifted outside
        // the rim selected anything.
        assertEquals(1, calls.size());
    }
}
