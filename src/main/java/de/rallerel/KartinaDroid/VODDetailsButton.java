/*
 * Image view that holds the film of its grid cell for VOD_Details and shows an expander icon that
 * can be hidden and shown again.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.rallerel.KartinaDroid.base.ProgramItem;

public class VODDetailsButton extends ImageView {

	/**
	 * Null until setFilm; VOD_Details does nothing while it is null.
	 */
	private ProgramItem film=null;
	private Drawable expanderIcon;
	
	public VODDetailsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The icon is loaded once and kept so showIcon can restore it after clearIcon.
		expanderIcon = getResources().getDrawable(R.drawable.expander);
		this.setImageDrawable(expanderIcon);
		this.setPadding(12, 8, 20, 8);
		this.film = null;
	}

	public void clearIcon() {
		setImageDrawable(null);
		
	}

	public void setFilm(ProgramItem film) {
		this.film = film;
		
	}


	public ProgramItem getFilm() {
		return this.film;
	}


	public void showIcon() {
		setImageDrawable(expanderIcon);
	}

}
