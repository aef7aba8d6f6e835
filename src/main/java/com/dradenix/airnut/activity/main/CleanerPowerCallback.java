/*
 * Moves a cleaner power switch's outcome onto the fragment's handler: success schedules a refresh
 * task after 300 ms, failure posts an error task at once.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.aircleaner.device.OperateCallback;

class CleanerPowerCallback implements OperateCallback<Void> {
    final MainAirInfoFragment fragment;

    CleanerPowerCallback(MainAirInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void result) {
        fragment.handler.postDelayed(new CleanerPowerRefreshTask(this), 300);
    }

    @Override
    public void onFailure(Throwable err) {
        fragment.handler.post(new CleanerPowerErrorTask(this));
    }

}
