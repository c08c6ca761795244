package de.rallerel.KartinaDroid;

import android.graphics.Bitmap;

final class ThumbnailListItem implements ChannelItem {
    private final int position;
    private final int size;
    private final String label;
    private final Bitmap icon;
    private final Bitmap thumbnail;

    public ThumbnailListItem(String label, int position, int size, Bitmap icon, Bitmap thumbnail) {
        this.label = label;
        this.position = position;
        this.size = size;
        this.icon = icon;
        this.thumbnail = thumbnail;
    }

    @Override
    public int getChannelId() {
        return this.position;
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
    public int getChannelNumber() {
        return this.size;
    }

    @Override
    public String getChannelName() {
        return this.label;
    }
}
