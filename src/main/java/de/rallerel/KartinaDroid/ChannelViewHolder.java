/*
 * Holds references to the child views of one channel row, so a recycled row can be refilled
 * without finding each view again.
 */
package de.rallerel.KartinaDroid;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View Holder
 */
public class ChannelViewHolder {

    public ProgressBar progressBar;
    public TextView separator;
    public TextView channelName;
    public View container;
    public TextView description;
    public TextView time;
    public ImageView icon;
    public EpgButton epgButton;
    public FavoriteButton favoriteButton;
}
