/*
 * Click listener that closes the main activity's help popup when it exists and is showing;
 * otherwise the click does nothing.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final MainAirInfoActivity activity;

    PopupDismissClickListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.helpPopup != null && activity.helpPopup.isShowing()) {
            activity.helpPopup.dismiss();
        }
    }
}
