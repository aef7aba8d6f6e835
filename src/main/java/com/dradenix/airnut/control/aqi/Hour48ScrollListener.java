package com.dradenix.airnut.control.aqi;

import com.dradenix.airnut.view.aqi48hour.Aqi48HourView;

class Hour48ScrollListener implements Aqi48HourView.Hour48ViewListener {

    final AqiMainViewControl control;

    Hour48ScrollListener(final AqiMainViewControl control) {
        this.control = control;
    }

    @Override
    public void onHourSelected(final float x, final float y) {
        // Only aqi48HourView is checked; scrollView must already exist. Coordinates are
        // truncated to int.
        if (control.aqi48HourView != null) {
            control.scrollView.smoothScrollTo((int) x, (int) y);
        }
    }
}
