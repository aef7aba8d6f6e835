/*
 * Couples the activity's header to a ViewPager. While the first page is swiped away, the root
 * layout scrolls up by at most titleOffset pixels. On any later page it stays fully scrolled up
 * and the info fragment's refresh is ended. Starting a drag is tracked as a map-enter event.
 */
package com.dradenix.airnut.activity.main;

import android.support.v4.view.ViewPager;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.log.MojiLog;

class AirInfoPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainAirInfoActivity activity;

    AirInfoPageChangeListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
            // b is the swipe fraction where the header starts to move; e.g. titleOffset 100 and
            // contentHeight 1000 give b = 0.622.
            float b = 0.722f - (float) activity.titleOffset / activity.contentHeight;

            if (positionOffset > b) {
                // Maps the offset range b..1 onto 0..titleOffset; in the example above, offset
                // 0.811 scrolls 50 pixels.
                activity.rootLayout.scrollTo(0, (int) ((positionOffset - b) / (1 - b) * activity.titleOffset));
            } else {
                activity.rootLayout.scrollTo(0, 0);
            }

        } else {
            activity.rootLayout.scrollTo(0, activity.titleOffset);
            if (null != activity.infoFragment) {
                activity.infoFragment.finishRefresh();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        MojiLog.debug("MainAirInfoActivity", " onPageScrollStateChanged " + state);
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            EventManager.getInstance().track(EVENT_TAG.MAP_ENTER);
        }
    }
}
