/*
 * On click, shows the activity's overlay, starts a screenshot capture and closes the popup. The
 * overlay stays visible until something hides it again, as ShareCleanupTask does.
 */
package com.dradenix.airnut.activity.aqi;

import android.view.View;
import android.widget.PopupWindow;

class PopupShowClickListener implements View.OnClickListener {
    final AqiMainActivity activity;
    final PopupWindow window;

    PopupShowClickListener(AqiMainActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        activity.overlayLayout.setVisibility(View.VISIBLE);
        activity.captureScreenshot();
        window.dismiss();
    }
}
