/*
 * Turns flings on the VODActivity grid into page changes and never consumes an event, since each
 * handler returns false. A leftward fling longer than one cell width, staying within one cell
 * height vertically and faster than the thumb width value, calls callNextPage; the mirrored
 * rightward fling calls callPrevPage.
 */
package de.rallerel.KartinaDroid;

import android.view.GestureDetector;
import android.view.MotionEvent;

class VodGestureListener extends GestureDetector.SimpleOnGestureListener {
	final VODActivity activity;
	VodGestureListener(VODActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent event){
		VODActivity.getVodGrid(activity).pointToPosition(
				(int)event.getX(), 
				(int)event.getY());
		return false;
	}
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event can be null when the detector lacks the down event, so the fling is
        // ignored.
        if(e1==null || e2==null)
        	return false;
        if(Math.abs(e1.getY()-e2.getY())>VODActivity.getCellHeight(activity))
        	return false;

        if(e1.getX()-e2.getX() > VODActivity.getCellWidth(activity)){
			if(Math.abs(velocityX)>VODActivity.getThumbWidth(activity)){
	            VODActivity.callNextPage(activity);
	            // A zero guard returns right after the next-page call; the previous-page test
	            // could not pass anyway, since it needs the opposite horizontal direction.
	            if(SessionManager.guard==0)
	                return false;
			}
        }
        if(e2.getX()-e1.getX() > VODActivity.getCellWidth(activity)){
			if(Math.abs(velocityX)>VODActivity.getThumbWidth(activity))
				VODActivity.callPrevPage(activity);
        }
        return false;
    }
}
