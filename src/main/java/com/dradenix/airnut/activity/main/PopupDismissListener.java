/*
 * When the popup closes, makes the activity's toolbar visible again, undoing what
 * HideAnimationListener does when its animation starts.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final MainAirInfoActivity activity;

    PopupDismissListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.toolbar.setVisibility(View.VISIBLE);
    }
}
