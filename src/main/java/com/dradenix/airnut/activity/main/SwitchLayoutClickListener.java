/*
 * On click, hides the first layout and shows the second. Clicking again changes nothing, since the
 * same two visibility values are set each time.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;
import android.widget.RelativeLayout;

class SwitchLayoutClickListener implements View.OnClickListener {

    final MainAirInfoActivity activity;
    final RelativeLayout firstLayout;
    final RelativeLayout secondLayout;

    SwitchLayoutClickListener(MainAirInfoActivity activity, RelativeLayout firstLayout, RelativeLayout secondLayout) {
        this.activity = activity;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void onClick(View view) {
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.VISIBLE);
    }
}
