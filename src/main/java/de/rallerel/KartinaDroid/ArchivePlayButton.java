/*
 * An image button that carries the data for an archive play action: a timestamp, a program and a
 * list position, set and read by whoever builds the row. It starts with the play icon, timestamp
 * 0, no program and position -1, so -1 marks a button not yet bound to a row. setDrawables reloads
 * both icons and shows the first; this class never shows the alternate icon itself.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import de.rallerel.KartinaDroid.base.ProgramTime;

public class ArchivePlayButton extends ImageButton
{

	private long timestamp;
	private ProgramTime program;
	private Drawable playDrawable;
	private Drawable altPlayDrawable;
	private int position;

	static final int playIconId = R.drawable.play_icon;
	static final int playIconAltId = R.drawable.play_icon;

	public ArchivePlayButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		timestamp = 0;
		playDrawable = getResources().getDrawable(playIconId);
		altPlayDrawable = getResources().getDrawable(playIconAltId);
		setImageDrawable(playDrawable);
		program = null;
		position = -1;
		setPadding(10, 10, 10, 10);
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setDrawables(int resource, int altResource)
	{
		playDrawable = getResources().getDrawable(resource);
		altPlayDrawable = getResources().getDrawable(altResource);
		setImageDrawable(playDrawable);
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setProgram(ProgramTime program)
	{
		this.program = program;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public ProgramTime getProgram()
	{
		return program;
	}

}
