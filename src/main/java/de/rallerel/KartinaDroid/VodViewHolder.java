package de.rallerel.KartinaDroid;

import android.widget.ImageView;
import android.widget.TextView;

public class VodViewHolder
{
    public TextView titleText;
    public TextView dayText;
    public ImageView iconView;
    public TextView descriptionText;
    public TextView channelText;
    public VODDetailsButton detailsButton;
}
