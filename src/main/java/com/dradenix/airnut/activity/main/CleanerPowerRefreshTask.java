/*
 * After a successful power switch, hides the progress indicator and then re-syncs the cleaner
 * status into the screen.
 */
package com.dradenix.airnut.activity.main;

class CleanerPowerRefreshTask implements Runnable {

    final CleanerPowerCallback callback;

    CleanerPowerRefreshTask(CleanerPowerCallback cleanerPowerCallback) {
        this.callback = cleanerPowerCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.dismissProgress();
        this.callback.fragment.syncCleanerStatus();
    }
}
