/*
 * Gesture listener that reports a scroll as handled only when its vertical movement is larger than
 * its horizontal movement.
 */
package com.dradenix.airnut.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Claims a gesture for the layout only when it is a pull, that is, mostly vertical.
 */
class VerticalPullGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PullLinearLayout layout;

    VerticalPullGestureListener(PullLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distances are for the last step only, e.g. dx 3 and dy 10 gives true; equal
        // distances give false.
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}
