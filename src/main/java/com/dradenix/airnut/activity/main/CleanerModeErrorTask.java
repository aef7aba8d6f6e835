/*
 * Restores the screen after a failed mode change: re-syncs the cleaner status, hides the progress
 * indicator, then shows the Bluetooth failure toast.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ToastUtil;

class CleanerModeErrorTask implements Runnable {

    final CleanerModeCallback callback;

    CleanerModeErrorTask(CleanerModeCallback cleanerModeCallback) {
        callback = cleanerModeCallback;
    }

    @Override
    public void run() {
        callback.fragment.syncCleanerStatus();
        callback.fragment.dismissProgress();
        ToastUtil.showToast(callback.fragment.getContext(), R.string.device_bluetooth_fail, false);
    }
}
