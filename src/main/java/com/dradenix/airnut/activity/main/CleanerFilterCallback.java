/*
 * Moves a cleaner filter operation's outcome onto the fragment's handler: success schedules a
 * refresh task after 300 ms, failure posts an error task at once.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.aircleaner.device.OperateCallback;

class CleanerFilterCallback implements OperateCallback<Void> {
    final MainAirInfoFragment fragment;

    CleanerFilterCallback(MainAirInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void result) {
        fragment.handler.postDelayed(new CleanerFilterRefreshTask(this), 300);
    }

    @Override
    public void onFailure(Throwable err) {
        fragment.handler.post(new CleanerFilterErrorTask(this));
    }

}
