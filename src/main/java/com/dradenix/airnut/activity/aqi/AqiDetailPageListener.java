/*
 * Keeps the AQI detail screen in step with its city pager. When a page is selected it logs an
 * analytics event, stores the new index on the activity, shows that city's name and AQI header,
 * and asks the matching fragment to load its data. Scroll callbacks do nothing.
 */
package com.dradenix.airnut.activity.aqi;

import android.support.v4.view.ViewPager;

import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.data.AqiInfo;

class AqiDetailPageListener implements ViewPager.OnPageChangeListener {
    final AqiDetailActivity activity;

    AqiDetailPageListener(AqiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        EventManager.getInstance().track(EVENT_TAG.AQI_DETAIL_CHANGE_CITY);
        // The share task reads currentIndex to pick the city id it shares.
        this.activity.currentIndex = position;
        this.activity.cityNameView.setText(this.activity.cityList.get(position).mCityName);
        AqiInfo info = AqiInfoProvider.getInstance().getAqiInfo(this.activity.cityList.get(position).mCityId);
        this.activity.refreshHeader(info);
        // The fragment list can be shorter than the pager position, so loadData is only called
        // when the index is inside it.
        if (position < this.activity.pagerAdapter.getFragments().size()) {
            ((AqiDetailFragment) this.activity.pagerAdapter.getFragments().get(position)).loadData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
