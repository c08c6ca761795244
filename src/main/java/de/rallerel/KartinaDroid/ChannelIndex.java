/*
 * Keeps one process-wide table of favourite slots, each an IndexHolder holding a channel id. The
 * lookups treat id -1 as a free slot. Slots are numbered from 1 to the array length, and
 * getFavoriteId finds a slot by a linear scan from slot 1. contains, isFull, add and remove are
 * all built on that scan and on put.
 */
package de.rallerel.KartinaDroid;

/**
 * Favourite slots (1..AppUtils.MAX_FAVORITES) and the channel that each one holds.
 */
class ChannelIndex {

    private static ChannelIndex instance = null;

    private final IndexHolder[] slots = new IndexHolder[AppUtils.MAX_FAVORITES];

    private ChannelIndex() {
        for (int i = 0; i < slots.length; i++)
            slots[i] = new IndexHolder(this);
    }

    /**
     * Creates the single instance on first use; synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized ChannelIndex getInstance() {
        if (instance == null)
            instance = new ChannelIndex();
        return instance;
    }

    public void put(int slot, int channelId) {
        // Slot numbers outside 1..length are ignored, so put(-1, x) after a failed lookup changes
        // nothing.
        if (slot >= 1 && slot <= slots.length)
            slots[slot - 1].setIndex(channelId);
    }

    public boolean contains(int channelId) {
        return getFavoriteId(channelId) != -1;
    }

    public int getFavoriteId(int channelId) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getIndex() == channelId)
                return i + 1;
        }
        return -1;
    }

    public boolean isFull() {
        return getFavoriteId(-1) == -1;
    }

    /**
     * Puts the id into the lowest free slot. When the table is full, getFavoriteId(-1) gives -1,
     * put ignores it, and the add is dropped without notice.
     */
    public void add(int channelId) {
        if (!contains(channelId))
            put(getFavoriteId(-1), channelId);
    }

    public void remove(int channelId) {
        // Frees the slot by writing -1; an id that is not present gives slot -1, which put
        // ignores.
        put(getFavoriteId(channelId), -1);
    }
}
