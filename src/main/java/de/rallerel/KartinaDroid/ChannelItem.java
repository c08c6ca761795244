package de.rallerel.KartinaDroid;

import android.graphics.Bitmap;

public interface ChannelItem {
	String getChannelName();

	int getChannelId();
	
	int getChannelNumber();

	Bitmap getThumbnail();
	
	Bitmap getIcon();
}
