/*
 * Holds the activity and calls finish on it, returning to the screen that started it; nothing is
 * saved first.
 */
package com.dradenix.airnut.activity.plus;

import android.view.View;

/**
 * Back arrow of the Wi-Fi password screen: closes that screen only.
 */
class NavigationClickListener implements View.OnClickListener {
    final ConfigNutWifiPwdActivity activity;

    NavigationClickListener(ConfigNutWifiPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
