/*
 * Row view cache holding a VOD item's title, description, genre and year text views, its icon and
 * its details button.
 */
package de.rallerel.KartinaDroid;

import android.widget.ImageView;
import android.widget.TextView;

public class VodViewHolder
{
    public TextView titleText;
    public TextView descriptionText;
    public ImageView iconView;
    public TextView genreText;
    public TextView yearText;
    public VODDetailsButton detailsButton;
}
