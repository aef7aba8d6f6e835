/*
 * Touch listener that closes the main activity's "more" popup if it is showing and clears that
 * field; it returns false so the touch still reaches the view.
 */
package com.dradenix.airnut.activity.main;

import android.view.MotionEvent;
import android.view.View;

class DismissPopupTouchListener implements View.OnTouchListener {
    final MainAirInfoActivity activity;

    DismissPopupTouchListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.morePopup != null && activity.morePopup.isShowing()) {
            activity.morePopup.dismiss();
            activity.morePopup = null;
        }
        return false;
    }
}
