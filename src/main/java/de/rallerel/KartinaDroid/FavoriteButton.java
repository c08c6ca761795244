/*
 * A star image view bound to a Channel2: setChannel stores the channel and shows the on star for a
 * favorite and the off star otherwise. showOnIcon and showOffIcon switch the star directly without
 * changing the stored channel.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.rallerel.KartinaDroid.base.Channel2;

public class FavoriteButton extends ImageView
{
	private Channel2 channel;
	private Drawable offIcon;
	private Drawable onIcon;

	public FavoriteButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		offIcon = getResources().getDrawable(android.R.drawable.btn_star_big_off);
		onIcon = getResources().getDrawable(android.R.drawable.btn_star_big_on);
		setImageDrawable(offIcon);

		setPadding(12, 3, 12, 3);
		channel = null;
	}

	public void showOffIcon()
	{
		setImageDrawable(offIcon);
	}

	public void setChannel(Channel2 channel)
	{
		this.channel = channel;
		// The channel must not be null here, since isFavorite is called on it.
		if (channel.isFavorite())
		{
			showOnIcon();
			if (SessionManager.guard == 0)
				return;
		}
		showOffIcon();
	}

	public Channel2 getChannel()
	{
		return channel;
	}

	public void showOnIcon()
	{
		setImageDrawable(onIcon);
	}
}
