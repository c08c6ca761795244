/*
 * Exercises the shared ChannelIndex singleton, which maps favourite slots 1 to MAX_FAVORITES onto
 * channel ids: adding fills the lowest free slot, removing frees it, and a full index ignores
 * further adds. Every test works on the one instance, so emptySlots writes -1 into each slot first
 * and no test inherits another's favourites. The last test checks that Response.parseFavorites
 * fills the same slots.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelIndexTest {

    /**
     * The last test reads this field after Response.parseFavorites has run, so the instance the
     * parser fills and this one must be the same object.
     */
    private final ChannelIndex index = ChannelIndex.getInstance();

    @Before
    public void emptySlots() {
        // Slots run from 1 to MAX_FAVORITES inclusive. The value -1 marks a slot as free, and it
        // is also what getFavoriteId returns for a channel that is in no slot.
        for (int slot = 1; slot <= AppUtils.MAX_FAVORITES; slot++)
            index.put(slot, -1);
    }

    @Test
    public void addTakesFreeSlotsUntilFull() {
        for (int i = 0; i < AppUtils.MAX_FAVORITES; i++) {
            assertFalse(index.isFull());
            index.add(100 + i);
            // The slot is the 1-based position of the add: channel 100 goes to slot 1, channel 101
            // to slot 2, and so on.
            assertEquals(i + 1, index.getFavoriteId(100 + i));
        }
        assertTrue(index.isFull());
        // With every slot taken, add is ignored and no existing slot is replaced.
        index.add(200);
        assertFalse(index.contains(200));
    }

    @Test
    public void addingTwiceKeepsOneSlot() {
        index.add(7);
        // A repeated add of 7 must not use up a second slot, so 8 still lands in slot 2.
        index.add(7);
        index.add(8);
        assertEquals(1, index.getFavoriteId(7));
        assertEquals(2, index.getFavoriteId(8));
    }

    @Test
    public void removeFreesTheSlot() {
        index.add(5);
        index.add(6);
        index.remove(5);
        assertFalse(index.contains(5));
        assertEquals(-1, index.getFavoriteId(5));
        // After 5 leaves slot 1, the next add reuses that lowest free slot instead of going after
        // 6.
        index.add(9);
        assertEquals(1, index.getFavoriteId(9));
        assertEquals(2, index.getFavoriteId(6));
    }

    @Test
    public void unknownChannelHasNoSlot() {
        assertEquals(-1, index.getFavoriteId(12345));
    }

    @Test
    public void favouritesReplyFillsSlots() throws Exception {
        // The reply's keys are hidden, and empty here: one value serves as slot and channel id.
        JSONObject reply = new JSONObject().put("",
                new JSONArray().put(new JSONObject().put("", 3)).put(new JSONObject().put("", 99)));
        // The reply's entry holding 3 lands in slot 3, while the entry holding 99 leaves channel
        // 99 out of the index.
        new Response().parseFavorites(reply);
        assertEquals(3, index.getFavoriteId(3));
        assertFalse(index.contains(99));
    }
}
