/*
 * After a successful mode change, hides the progress indicator and then re-syncs the cleaner
 * status into the screen.
 */
package com.dradenix.airnut.activity.main;

class CleanerModeRefreshTask implements Runnable {

    final CleanerModeCallback callback;

    CleanerModeRefreshTask(CleanerModeCallback cleanerModeCallback) {
        callback = cleanerModeCallback;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgress();
        callback.fragment.syncCleanerStatus();
    }
}
