/*
 * Image view that carries the ProgramInfo it acts on, so a click handler can read it back with
 * getProgram; it is null until setProgram is called.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RemoveButton extends ImageView
{
	private ProgramInfo program;

	public RemoveButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		program = null;
	}

	public void setProgram(ProgramInfo program)
	{
		this.program = program;
	}

	public ProgramInfo getProgram()
	{
		return program;
	}
}
