/*
 * Sets the host activity window back to full opacity whenever the update popup is dismissed,
 * undoing the 0.3 alpha applied when the popup was built.
 */
package com.dradenix.airnut.update;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

class UpdateDismissListener implements PopupWindow.OnDismissListener {
    final MJUpdateManager manager;
    final Activity activity;

    UpdateDismissListener(MJUpdateManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
