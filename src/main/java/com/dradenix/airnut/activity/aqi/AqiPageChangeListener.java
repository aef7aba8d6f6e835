/*
 * Reacts to city page swipes in AqiMainActivity's pager. Selecting a page refreshes the map and
 * compare views of the page being left, stores the new index in the activity and in Gl, refreshes
 * the title and color, and sets pendingUpdate. When scrolling becomes idle, the flag is consumed
 * and the new page refreshes if stale, so that refresh runs once per settled swipe.
 */
package com.dradenix.airnut.activity.aqi;

import android.support.v4.view.ViewPager;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.log.MojiLog;

class AqiPageChangeListener implements ViewPager.OnPageChangeListener {
    final AqiMainActivity activity;

    AqiPageChangeListener(AqiMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        MojiLog.debug(AqiMainActivity.TAG, "onPageSelected");
        EventManager.getInstance().track(EVENT_TAG.SLIDE_TO_CHANGE_CITY);
        // currentIndex still holds the old position here, so this must run before it is reassigned
        // below.
        AqiMainFragment fragment = activity.adapter.getFragment(activity.currentIndex);
        if (fragment != null) {
            fragment.refreshMapAndCompare();
        }

        activity.currentIndex = position;
        Gl.setCurrentCityIndex(activity.currentIndex);

        activity.refreshCityTitle();
        activity.refreshAqiColor();

        activity.pendingUpdate = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        MojiLog.debug(AqiMainActivity.TAG, "onPageScrollStateChanged");
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (activity.pendingUpdate) {
                    // The flag is cleared before the refresh, so later idle states without a new
                    // selection do nothing.
                    activity.pendingUpdate = false;
                    AqiMainFragment fragment = activity.adapter.getFragment(activity.currentIndex);
                    if (fragment != null) {
                        fragment.refreshIfStale();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
