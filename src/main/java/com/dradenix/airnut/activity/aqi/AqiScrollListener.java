/*
 * Forwards scroll-view events from an AqiMainFragment to its AqiMainActivity. The vertical offset,
 * together with the city id and aqiInfo, drives the header color. A touch down passes the fragment
 * and its current scroll Y to propagateFragment. Calls to the activity are skipped while the
 * fragment is detached, and visibility changes are only logged.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.AqiScrollView;

class AqiScrollListener implements AqiScrollView.onScrollChangedListener {
    final AqiMainFragment fragment;

    AqiScrollListener(AqiMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        // t is the new vertical scroll offset, and it is the value the header color is derived
        // from.
        if (fragment.getActivity() != null) {
            ((AqiMainActivity) fragment.getActivity()).updateHeaderColor(t, fragment.cityInfo.mCityId, fragment.aqiInfo);
        }
    }

    @Override
    public void onChildVisible(int childVisibility) {
        MojiLog.debug(AqiMainFragment.TAG, "onShow " + childVisibility);
    }

    @Override
    public void onChildHidden(int childHidden) {
        MojiLog.debug(AqiMainFragment.TAG, "onHide " + childHidden);
        // Only a hidden value of 3, the map, stops its playback; other values are just logged.
        if (childHidden == 3) {
            fragment.mapViewControl.stopPlay();
        }
    }

    @Override
    public void onTouchDown() {
        if (fragment.getActivity() != null) {
            ((AqiMainActivity) fragment.getActivity()).propagateFragment(fragment, fragment.scrollView.getScrollY());
            MojiLog.debug(AqiMainFragment.TAG, "onActionDown " + fragment.scrollView.getScrollY());
        }
    }
}
