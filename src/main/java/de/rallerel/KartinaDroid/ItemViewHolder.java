package de.rallerel.KartinaDroid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder
{
    public View rootView;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public RemoveButton removeButton;
    public EpgButton epgButton;
}
