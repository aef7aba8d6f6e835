/*
 * Keeps the rank activity in step with its pager. On each page selection it starts that page's
 * rank load, moves the arrow indicator and checks the matching tab. It then logs a tab-click event
 * named after the pollutant type. Pages 0 to 6 map in order to AQI, PM2.5, PM10, NO2, SO2, O3 and
 * CO.
 */
package com.dradenix.airnut.activity.aqi;

import android.support.v4.view.ViewPager;

import com.dradenix.airnut.R;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

class AqiRankPageListener implements ViewPager.OnPageChangeListener {
    final AqiRankActivity activity;

    AqiRankPageListener(AqiRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        //排名
        ((AqiRankFragment) activity.scrollChildren.get(position)).loadRankData();
        // The arrow takes 1-based positions, so page 0 sets position 1.
        activity.arrowView.setPosition(position + 1);
        // A position outside 0 to 6 still loads and moves the arrow, but checks no tab and logs
        // nothing.
        switch (position) {
            case 0:
                activity.tabGroup.check(R.id.tab_aqi);
                EventManager.getInstance().track(EVENT_TAG.AQI_RANK_TAB_CLICK, AqiRankActivity.AQI_TYPE.AQI.name());
                break;
            case 1:
                activity.tabGroup.check(R.id.tab_pm25);
                EventManager.getInstance().track(EVENT_TAG.AQI_RANK_TAB_CLICK, AqiRankActivity.AQI_TYPE.PM25.name());
                break;
            case 2:
                activity.tabGroup.check(R.id.tab_pm10);
                EventManager.getInstance().track(EVENT_TAG.AQI_RANK_TAB_CLICK, AqiRankActivity.AQI_TYPE.PM10.name());
                break;
            case 3:
                activity.tabGroup.check(R.id.tab_no2);
                EventManager.getInstance().track(EVENT_TAG.AQI_RANK_TAB_CLICK, AqiRankActivity.AQI_TYPE.NO2.name());
                break;
            case 4:
                activity.tabGroup.check(R.id.tab_so2);
                EventManager.getInstance().track(EVENT_TAG.AQI_RANK_TAB_CLICK, AqiRankActivity.AQI_TYPE.SO2.name());
                break;
            case 5:
                activity.tabGroup.check(R.id.tab_o3);
                EventManager.getInstance().track(EVENT_TAG.AQI_RANK_TAB_CLICK, AqiRankActivity.AQI_TYPE.O3.name());
                break;
            case 6:
                activity.tabGroup.check(R.id.tab_co);
                EventManager.getInstance().track(EVENT_TAG.AQI_RANK_TAB_CLICK, AqiRankActivity.AQI_TYPE.CO.name());
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
