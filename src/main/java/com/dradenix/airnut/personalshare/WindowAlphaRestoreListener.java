/*
 * Popup dismiss listener that sets the activity window's alpha and dimAmount back to 1.0 when the
 * popup closes.
 */
package com.dradenix.airnut.personalshare;

import android.view.WindowManager;
import android.widget.PopupWindow;

class WindowAlphaRestoreListener implements PopupWindow.OnDismissListener {
    final PersonalShareMainActivity activity;

    WindowAlphaRestoreListener(PersonalShareMainActivity personalShareMainActivity) {
        this.activity = personalShareMainActivity;
    }

    public void onDismiss() {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 1.0f;
        // The edited params have to be written back with setAttributes before the window applies
        // them.
        this.activity.getWindow().setAttributes(lp);
    }
}
