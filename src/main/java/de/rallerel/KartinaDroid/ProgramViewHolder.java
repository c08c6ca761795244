/*
 * Holds the widgets of one programme row as public fields, so code binding a reused row can reach
 * them without searching the view tree.
 */
package de.rallerel.KartinaDroid;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * View Holder of a program row
 */
public class ProgramViewHolder {

    public SeekBar rewindBar;
    public ImageView icon;
    public TextView time;
    public TextView description;
    public TextView beginTime;
    public TextView endTime;
    public ArchivePlayButton playButton;
    public FavoriteProgramButton favoriteButton;
}
