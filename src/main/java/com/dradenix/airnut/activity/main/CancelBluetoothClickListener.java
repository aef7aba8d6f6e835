/*
 * Negative-button handler for the Bluetooth prompt: it records the open-Bluetooth event with value
 * "0", the counterpart of the "1" the enable handler sends, and closes the dialog.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

class CancelBluetoothClickListener implements DialogInterface.OnClickListener {
    final MainAirInfoActivity activity;

    CancelBluetoothClickListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventManager.getInstance().track(EVENT_TAG.OPEN_BLUETOOTH_CLICK, "0");
        activity.bluetoothDialog.dismiss();
    }
}
