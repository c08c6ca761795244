/*
 * Holds the display state of one channel list row: an id, a title, a drawable or bitmap image, and
 * ready and highlighted flags, all set through constructors or setters.
 */
package de.rallerel.KartinaDroid;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ChannelListItem {
	/**
	 * Stays -1 when a constructor without an id is used, until setId is called.
	 */
	private int id=-1;
	private Drawable drawable=null;
	private String title=null;
	private Bitmap bitmap=null;
	private boolean ready,highlighted;
	
	public ChannelListItem() {}
	/**
	 * Each shorter constructor passes any id, title or drawable it leaves out to the
	 * three-argument one as -1 or null.
	 */
	public ChannelListItem(Drawable drawable) {this(-1, null, drawable);}
	public ChannelListItem(int id, String title) {this(id, title, null);}
	public ChannelListItem(int id, Drawable drawable) {this(id, null, drawable);}
	public ChannelListItem(int id, String title, Drawable drawable) {
		this.title=title;
		this.drawable=drawable;
		this.id=id;
	}
	public String getTitle() {return title;}
	public void setId(int id) {this.id = id;}
	public void setBitmap(Bitmap bitmap) {this.bitmap = bitmap;}
	public void setDrawable(Drawable drawable) {this.drawable = drawable;}
	public void setTitle(String title) {this.title = title;}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	public int getId() {return id;}
	public void setHighlighted(boolean highlighted) {this.highlighted = highlighted;}
	public boolean isHighlighted() {return highlighted;}
	public Bitmap getBitmap() {return bitmap;}
	public boolean isReady() {return ready;}
	public Drawable getDrawable() {return drawable;}
}
