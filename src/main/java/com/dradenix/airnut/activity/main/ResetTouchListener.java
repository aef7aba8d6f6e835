/*
 * Touch listener that dismisses the station popup through the activity on any touch and returns
 * false so the event still reaches the touched view.
 */
package com.dradenix.airnut.activity.main;

import android.view.MotionEvent;
import android.view.View;

class ResetTouchListener implements View.OnTouchListener {
    final MainAirInfoActivity activity;

    ResetTouchListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.dismissPopup(activity.stationPopup);
        return false;
    }
}
