/*
 * Immutable ChannelItem holding a label, fill and line colours, an icon and a thumbnail. All are
 * set once in the constructor and returned by the getters exactly as given, with no null checks.
 * Colours are plain ints, and the bitmaps are kept as the references passed in.
 */
package de.rallerel.KartinaDroid;

import android.graphics.Bitmap;

final class ThumbnailListItem implements ChannelItem {
    private final int fillColor;
    private final int lineColor;
    private final String label;
    private final Bitmap icon;
    private final Bitmap thumbnail;

    public ThumbnailListItem(String label, int fillColor, int lineColor, Bitmap icon, Bitmap thumbnail) {
        this.label = label;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        this.icon = icon;
        this.thumbnail = thumbnail;
    }

    @Override
    public int getFillColor() {
        return this.fillColor;
    }

    @Override
    public Bitmap getIcon() {
        return this.icon;
    }

    @Override
    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    @Override
    public int getLineColor() {
        return this.lineColor;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
