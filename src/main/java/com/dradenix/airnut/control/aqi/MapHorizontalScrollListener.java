/*
 * Connects the horizontal scroll view to the 48-hour chart. Each scroll offset is passed to
 * aqi48HourView, and on a scroll state change the view snaps to the hour the chart has selected.
 */
package com.dradenix.airnut.control.aqi;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.MJHorizontalScrollView;

class MapHorizontalScrollListener implements MJHorizontalScrollView.OnScrollListener {

    final AqiMainViewControl control;

    MapHorizontalScrollListener(final AqiMainViewControl control) {
        this.control = control;
    }

    @Override
    public void onScrolled(final int l, final int t, final int oldl, final int oldt) {
        control.aqi48HourView.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrollStateChanged(final int scrollState) {
        // The scrollState value is not checked, so every state change snaps the view to the
        // selected position's x and keeps the current y.
        MojiLog.debug(AqiMainViewControl.TAG, "onScrollStopped ");
        control.scrollView.smoothScrollTo(control.aqi48HourView.getSelectedPosition(),control.scrollView.getScrollY());
        EventManager.getInstance().track(EVENT_TAG.SLIDE_HOURS_SCROLLVIEW);
    }

}
