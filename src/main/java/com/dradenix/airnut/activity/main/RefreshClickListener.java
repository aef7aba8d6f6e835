/*
 * On click, asks the map detail fragment to show its apply dialog; nothing is refreshed here
 * directly.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final MapViewAirNutDetailFragment fragment;

    RefreshClickListener(MapViewAirNutDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showApplyDialog();
    }
}
