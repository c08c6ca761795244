/*
 * Contract for a channel entry, giving its label, two colors and two bitmaps.
 */
package de.rallerel.KartinaDroid;

import android.graphics.Bitmap;

public interface ChannelItem {
	String getLabel();

	int getFillColor();
	
	int getLineColor();

	Bitmap getThumbnail();
	
	Bitmap getIcon();
}
