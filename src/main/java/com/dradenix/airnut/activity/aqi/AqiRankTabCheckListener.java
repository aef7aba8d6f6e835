/*
 * Maps the checked rank tab to its pager page, the reverse of AqiRankPageListener. The tabs AQI,
 * PM2.5, PM10, NO2, SO2, O3 and CO select pages 0 to 6, and any other id is ignored.
 */
package com.dradenix.airnut.activity.aqi;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.dradenix.airnut.R;

class AqiRankTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AqiRankActivity activity;

    AqiRankTabCheckListener(AqiRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Keep this order in line with the page listener's switch and the pager's fragment list,
        // or tabs and pages will point at different pollutants.
        switch (checkedId) {
            case R.id.tab_aqi:
                activity.viewPager.setCurrentItem(0);
                break;
            case R.id.tab_pm25:
                activity.viewPager.setCurrentItem(1);
                break;
            case R.id.tab_pm10:
                activity.viewPager.setCurrentItem(2);
                break;
            case R.id.tab_no2:
                activity.viewPager.setCurrentItem(3);
                break;
            case R.id.tab_so2:
                activity.viewPager.setCurrentItem(4);
                break;
            case R.id.tab_o3:
                activity.viewPager.setCurrentItem(5);
                break;
            case R.id.tab_co:
                activity.viewPager.setCurrentItem(6);
                break;
        }
    }
}
