/*
 * Returns the activity window to full opacity when a popup closes.
 */
package com.dradenix.airnut.activity.aqi;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AqiMainActivity activity;

    PopupDismissListener(AqiMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // The attributes object is edited and passed back through setAttributes, because the
        // change only applies once the window receives the updated parameters.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
    }

}
