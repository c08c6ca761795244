/*
 * Builds a rounded rectangle filled with a left-to-right linear gradient through the given colors.
 * withAlphaPercent returns the same drawable, so it can be chained after the constructor.
 */
package de.rallerel.KartinaDroid;

import android.graphics.drawable.GradientDrawable;

public class GradientBackground extends GradientDrawable
{
    public GradientBackground(final int[] gradientColors, final int radius)
    {
        super(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        this.setShape(GradientDrawable.RECTANGLE);
        this.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.setCornerRadius(radius);
    }

    /** Sets the transparency in percent: 0 is opaque, 100 fully transparent. */
    public GradientBackground withAlphaPercent(final int percent)
    {
        // Uses integer math: 0 gives 255, 40 gives 255 - 10200/100 = 153, and 100 gives 0.
        final int alpha = 255 - percent * 255 / 100;
        this.setAlpha(alpha);
        return this;
    }
}
