/*
 * Intercepts popup touches and consumes ACTION_OUTSIDE events, so a tap outside does not dismiss
 * the update popup; all other events go on normally.
 */
package com.dradenix.airnut.update;

import android.view.MotionEvent;
import android.view.View;

class UpdateTouchListener implements View.OnTouchListener {
    final MJUpdateManager manager;

    UpdateTouchListener(MJUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }
}
