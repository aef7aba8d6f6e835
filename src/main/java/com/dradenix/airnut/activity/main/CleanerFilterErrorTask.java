/*
 * Restores the screen after a failed filter operation: re-syncs the cleaner status, hides the
 * progress indicator and shows the Bluetooth failure toast, in that order.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ToastUtil;

class CleanerFilterErrorTask implements Runnable {

    final CleanerFilterCallback callback;

    CleanerFilterErrorTask(CleanerFilterCallback cleanerFilterCallback) {
        callback = cleanerFilterCallback;
    }

    @Override
    public void run() {
        callback.fragment.syncCleanerStatus();
        callback.fragment.dismissProgress();
        ToastUtil.showToast(callback.fragment.getContext(), R.string.device_bluetooth_fail);
    }
}
