/*
 * Wraps a ChannelItem and passes all five ChannelItem getters straight through to it. It adds a
 * start angle, an end angle and an x and y offset. The sines and cosines of both angles are
 * computed once in the constructor and served by getters.
 */
package de.rallerel.KartinaDroid;

import android.graphics.Bitmap;

final class RotatedImageItem implements ChannelItem {

    @Override
    public Bitmap getIcon() {
        return wrapped.getIcon();
    }

    @Override
    public String getLabel() {
        return wrapped.getLabel();
    }

    @Override
    public int getLineColor() {
        return wrapped.getLineColor();
    }

    @Override
    public int getFillColor() {
        return wrapped.getFillColor();
    }

    @Override
    public Bitmap getThumbnail() {
        return wrapped.getThumbnail();
    }

    private ChannelItem wrapped;
    private double startAngle;
    private double endAngle;
    private float offsetX;
    private float offsetY;
    private double sinStart;
    private double cosStart;
    private double sinEnd;
    private double cosEnd;

    RotatedImageItem(ChannelItem wrapped, double startAngle, double endAngle, float offsetX, float offsetY)
    {
        this.wrapped = wrapped;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // The angles are treated as radians, which is what Math.sin and Math.cos take.
        sinStart = Math.sin(startAngle);
        cosStart = Math.cos(startAngle);
        sinEnd = Math.sin(endAngle);
        cosEnd = Math.cos(endAngle);

        // When the two cosines match in magnitude within 0.0001, they are reset to -1 and 1. For
        // example, angles 0 and π give cosines 1 and -1, so cosStart becomes -1 and cosEnd becomes
        // 1. The sines and the stored angles are left as they are.
        if (Math.abs(Math.abs(cosStart) - Math.abs(cosEnd)) <= 0.0001)
        {
            cosStart = -1.0;
            cosEnd = 1.0;
        }
    }

    public float getOffsetX()
    {
        return offsetX;
    }

    public double getEndAngle()
    {
        return endAngle;
    }

    public double getCosStart()
    {
        return cosStart;
    }

    public double getSinEnd()
    {
        return sinEnd;
    }

    public double getStartAngle()
    {
        return startAngle;
    }

    public double getCosEnd()
    {
        return cosEnd;
    }

    public float getOffsetY()
    {
        return offsetY;
    }

    public double getSinStart()
    {
        return sinStart;
    }
}
