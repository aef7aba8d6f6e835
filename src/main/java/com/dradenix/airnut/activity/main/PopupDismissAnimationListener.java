package com.dradenix.airnut.activity.main;

import android.widget.PopupWindow;

class PopupDismissAnimationListener implements PopupWindow.OnDismissListener {
    final MainAirInfoActivity activity;

    PopupDismissAnimationListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // The title arrow keeps its rotation (fillAfter) while the station popup is open; closing the
        // popup clears it. A null arrow is skipped.
        if (activity.arrowIcon != null) {
            activity.arrowIcon.clearAnimation();
        }
    }
}
