package de.rallerel.KartinaDroid;

import android.graphics.Bitmap;

final class RotatedImageItem implements ChannelItem {

    @Override
    public Bitmap getIcon() {
        return wrapped.getIcon();
    }

    @Override
    public String getChannelName() {
        return wrapped.getChannelName();
    }

    @Override
    public int getChannelNumber() {
        return wrapped.getChannelNumber();
    }

    @Override
    public int getChannelId() {
        return wrapped.getChannelId();
    }

    @Override
    public Bitmap getThumbnail() {
        return wrapped.getThumbnail();
    }

    private ChannelItem wrapped;
    private double latitude;
    private double longitude;
    private float offsetX;
    private float offsetY;
    private double sinLat;
    private double cosLat;
    private double sinLon;
    private double cosLon;

    RotatedImageItem(ChannelItem wrapped, double latitude, double longitude, float offsetX, float offsetY)
    {
        this.wrapped = wrapped;
        this.latitude = latitude;
        this.longitude = longitude;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        sinLat = Math.sin(latitude);
        cosLat = Math.cos(latitude);
        sinLon = Math.sin(longitude);
        cosLon = Math.cos(longitude);

        if (Math.abs(Math.abs(cosLat) - Math.abs(cosLon)) <= 0.0001)
        {
            cosLat = -1.0;
            cosLon = 1.0;
        }
    }

    public float getOffsetX()
    {
        return offsetX;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public double getCosLat()
    {
        return cosLat;
    }

    public double getSinLon()
    {
        return sinLon;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getCosLon()
    {
        return cosLon;
    }

    public float getOffsetY()
    {
        return offsetY;
    }

    public double getSinLat()
    {
        return sinLat;
    }
}
