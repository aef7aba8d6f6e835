/*
 * Restores the screen after a failed power switch: re-syncs the cleaner status, hides the progress
 * indicator, then shows the Bluetooth failure toast.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ToastUtil;

class CleanerPowerErrorTask implements Runnable {

    final CleanerPowerCallback callback;

    CleanerPowerErrorTask(CleanerPowerCallback cleanerPowerCallback) {
        this.callback = cleanerPowerCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.syncCleanerStatus();
        this.callback.fragment.dismissProgress();
        ToastUtil.showToast(this.callback.fragment.getContext(), R.string.device_bluetooth_fail, false);
    }
}
