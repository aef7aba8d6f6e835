/*
 * A click handler that dismisses the PopupWindow it was built with. The stored activity is not
 * used by the click itself.
 */
package com.dradenix.airnut.activity.aqi;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    final AqiMainActivity activity;
    final PopupWindow window;

    PopupDismissClickListener(AqiMainActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
