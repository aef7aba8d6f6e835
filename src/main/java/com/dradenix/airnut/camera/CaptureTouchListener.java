/*
 * Forwards a completed touch on the capture view to the activity's touch-focus handling.
 */
package com.dradenix.airnut.camera;

import android.view.MotionEvent;
import android.view.View;

class CaptureTouchListener implements View.OnTouchListener {

    CaptureTouchListener(CaptureImageActivity captureImageActivity) {
        activity = captureImageActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 1 is MotionEvent.ACTION_UP, so focus runs once per finger lift; returning true
        // for every event keeps the whole gesture on this view.
        if (motionEvent.getAction() == 1) {
            activity.handleTouchFocus(motionEvent);
        }
        return true;
    }

    final CaptureImageActivity activity;
}
