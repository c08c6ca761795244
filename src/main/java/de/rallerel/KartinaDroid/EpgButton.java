/*
 * An image view for EPG actions that holds either a channel or a program, never both, because each
 * setter clears the other field. It starts showing the EPG icon; updateIcon shows the no-archive
 * icon for a video channel and clears the image otherwise, including when only a program is set,
 * and showEpgIcon restores the normal icon.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.rallerel.KartinaDroid.base.Channel2;

public class EpgButton extends ImageView
{
	private Channel2 channel;
	private ProgramInfo program;
	private Drawable epgIcon;
	private Drawable epgNoArchiveIcon;
	static final int epgIconId = R.drawable.epg_icon;
	static final int epgNoArchiveIconId = R.drawable.epg_icon_no_archive;

	public EpgButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		epgIcon = getResources().getDrawable(epgIconId);
		epgNoArchiveIcon = getResources().getDrawable(epgNoArchiveIconId);
		setImageDrawable(epgIcon);
		setPadding(20, 3, 20, 3);

		channel = null;
		program = null;
	}

	public Channel2 getChannel()
	{
		return channel;
	}

	public void setChannel(Channel2 channel)
	{
		this.channel = channel;
		program = null;
	}

	public void setProgram(ProgramInfo program)
	{
		this.program = program;
		channel = null;
	}

	public void updateIcon()
	{
		if (channel != null && channel.isVideo())
		{
			setImageDrawable(epgNoArchiveIcon);
		}
		else
		{
			setImageDrawable(null);
		}
	}

	public void showEpgIcon()
	{
		setImageDrawable(epgIcon);
	}

	public ProgramInfo getProgram()
	{
		return program;
	}
}
