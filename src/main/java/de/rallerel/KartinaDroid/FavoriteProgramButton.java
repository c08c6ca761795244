/*
 * A star image view that holds a ProgramTime and shows an on or off star; setting the program does
 * not change the icon, so callers pick it with showOnIcon or showOffIcon. It starts with the off
 * star and no program.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.rallerel.KartinaDroid.base.ProgramTime;

public class FavoriteProgramButton extends ImageView
{

	private ProgramTime program;
	private Drawable offIcon;
	private Drawable onIcon;

	public FavoriteProgramButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		offIcon = getResources().getDrawable(android.R.drawable.btn_star_big_off);
		onIcon = getResources().getDrawable(android.R.drawable.btn_star_big_on);
		setImageDrawable(offIcon);
		setPadding(6, 2, 12, 2);

		program = null;
	}

	public ProgramTime getProgram()
	{
		return program;
	}

	public void setProgram(ProgramTime program)
	{
		this.program = program;
	}

	public void showOnIcon()
	{
		setImageDrawable(onIcon);
	}

	public void showOffIcon()
	{
		setImageDrawable(offIcon);
	}

}
