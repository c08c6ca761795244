/*
 * A check box that carries a Channel2 so a listener can tell which channel was toggled. Only the
 * one-argument constructor sets the channel to null explicitly; the others rely on the field
 * default, which is also null.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ChannelCheckBox extends CheckBox
{

	private de.rallerel.KartinaDroid.base.Channel2 channel;

	public ChannelCheckBox(Context context)
	{
		super(context);
		channel = null;
	}

	public ChannelCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ChannelCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public de.rallerel.KartinaDroid.base.Channel2 getChannel()
	{
		return channel;
	}

	public void setChannel(de.rallerel.KartinaDroid.base.Channel2 channel)
	{
		this.channel = channel;
	}

}
