/*
 * Mutable int index bound to a ChannelIndex owner; it stays -1 until setIndex stores a value.
 */
package de.rallerel.KartinaDroid;

class IndexHolder {

    final ChannelIndex owner;
    private int index;

    public IndexHolder(ChannelIndex owner) {
        this.owner = owner;
        index = -1;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
