/*
 * One-shot global-layout listener that waits until the root background has been measured, records
 * its size and the root layout's height, then builds the main pager adapter and attaches it to the
 * pager.
 */
package com.dradenix.airnut.activity.main;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainAirInfoActivity activity;

    LayoutReadyListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not rebuild the pager adapter.
        activity.rootBackground.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.contentWidth = activity.rootBackground.getWidth();
        activity.contentHeight = activity.rootBackground.getHeight();
        activity.titleOffset = activity.rootLayout.getHeight();
        activity.pagerAdapter = activity.new MainPagerAdapter(activity.getSupportFragmentManager());
        activity.mainPager.setAdapter(activity.pagerAdapter);
    }
}
