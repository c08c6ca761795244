/*
 * Plain public references to one row's root view, icon, three text views and two buttons. The
 * class has no logic, so callers fill and read the fields directly.
 */
package de.rallerel.KartinaDroid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder
{
    public View rootView;
    public ImageView iconView;
    public TextView dayView;
    public TextView channelView;
    public TextView detailView;
    public RemoveButton removeButton;
    public EpgButton epgButton;
}
