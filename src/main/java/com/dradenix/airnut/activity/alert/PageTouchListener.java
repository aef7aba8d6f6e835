/*
 * Forwards touches on the alert page container to the view pager, so swipes outside the narrowed
 * pager still turn pages.
 */
package com.dradenix.airnut.activity.alert;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {

    final WeatherAlertActivity activity;

    PageTouchListener(WeatherAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return activity.viewPager.dispatchTouchEvent(event);

    }
}
