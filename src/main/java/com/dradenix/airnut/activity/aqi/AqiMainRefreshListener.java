/*
 * Starts an AQI reload on the main fragment when the user pulls to refresh, and logs the refresh
 * under the fragment's tag.
 */
package com.dradenix.airnut.activity.aqi;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dradenix.airnut.util.log.MojiLog;

class AqiMainRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AqiMainFragment fragment;

    AqiMainRefreshListener(AqiMainFragment fragment) {
        this.fragment = fragment;
    }

    public void onRefresh() {
    	MojiLog.debug(AqiMainFragment.TAG, "onRefresh");
        this.fragment.loadAqi();
    }
}
