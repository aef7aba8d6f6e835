package com.dradenix.airnut.activity.main;

import android.widget.PopupWindow;

class PopupDismissAnimationListener implements PopupWindow.OnDismissListener {
    final MainAirInfoActivity activity;

    PopupDismissAnimationListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Clears any animation left on the content once its popup closes. Null content is skipped.
        if (activity.popupContent != null) {
            activity.popupContent.clearAnimation();
        }
    }
}
