/*
 * Moves a cleaner mode change's outcome onto the fragment's handler: success schedules a refresh
 * task after 300 ms, failure posts an error task at once.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.aircleaner.device.OperateCallback;

class CleanerModeCallback implements OperateCallback<Void> {
    final MainAirInfoFragment fragment;

    CleanerModeCallback(MainAirInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void result) {
        fragment.handler.postDelayed(new CleanerModeRefreshTask(this), 300);
    }

    @Override
    public void onFailure(Throwable err) {
        fragment.handler.post(new CleanerModeErrorTask(this));
    }
}
