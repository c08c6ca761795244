/*
 * Passes each touch event to a GestureDetector and returns its result, so the view consumes a
 * touch only when the detector does.
 */
package de.rallerel.KartinaDroid;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class VodTouchListener implements View.OnTouchListener {

    final VODActivity activity;
    final GestureDetector detector;

    VodTouchListener(VODActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
