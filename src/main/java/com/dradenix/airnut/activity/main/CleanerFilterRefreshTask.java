/*
 * After a successful filter change, hides the progress indicator and then re-syncs the cleaner
 * status into the screen.
 */
package com.dradenix.airnut.activity.main;

class CleanerFilterRefreshTask implements Runnable {

    final CleanerFilterCallback callback;

    CleanerFilterRefreshTask(CleanerFilterCallback cleanerFilterCallback) {
        callback = cleanerFilterCallback;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgress();
        callback.fragment.syncCleanerStatus();
    }
}
