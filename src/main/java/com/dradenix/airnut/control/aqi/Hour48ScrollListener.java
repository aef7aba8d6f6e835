package com.dradenix.airnut.control.aqi;

import com.dradenix.airnut.view.aqi48hour.Aqi48HourView;

class Hour48ScrollListener implements Aqi48HourView.Hour48ViewListener {

    final AqiMainViewControl control;

    Hour48ScrollListener(final AqiMainViewControl control) {
        this.control = control;
    }

    @Override
    public void onHourSelected(final float x, final float y) {
        // Only hour48View is checked; hoursScrollView must already exist. Coordinates are
        // truncated to int.
        if (control.hour48View != null) {
            control.hoursScrollView.smoothScrollTo((int) x, (int) y);
        }
    }
}
