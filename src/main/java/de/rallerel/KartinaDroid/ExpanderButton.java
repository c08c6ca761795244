/*
 * An image view that shows one of two icons for an expandable row: it starts collapsed, expand
 * shows the pressed icon and collapse restores the normal one. It keeps no open or closed flag, so
 * callers must track the row state themselves.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ExpanderButton extends ImageView
{

	private Drawable expandedIcon;
	private Drawable collapsedIcon;

	public ExpanderButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		expandedIcon = getResources().getDrawable(R.drawable.expander_btn_pressed);
		collapsedIcon = getResources().getDrawable(R.drawable.expander_btn);
		setImageDrawable(collapsedIcon);
		setPadding(15, 2, 15, 2);
	}

	public void collapse()
	{
		setImageDrawable(collapsedIcon);
	}

	public void expand()
	{
		setImageDrawable(expandedIcon);
	}
}
