/*
 * On click, hides the passed guide layout and then calls AccountKeeper's disableMainGuide, the
 * main screen's counterpart of the map guide listener.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.airnut.account.AccountKeeper;

class LogoutClickListener implements View.OnClickListener {

    final MainAirInfoActivity activity;
    final RelativeLayout layout;

    LogoutClickListener(MainAirInfoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.setVisibility(View.GONE);
        AccountKeeper.getInstance().disableMainGuide();
    }
}
