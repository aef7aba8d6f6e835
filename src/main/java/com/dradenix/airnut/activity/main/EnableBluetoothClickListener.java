/*
 * Positive-button handler for the Bluetooth prompt: it closes the dialog, records the
 * open-Bluetooth event with value "1", and opens the system request-enable Bluetooth screen with
 * startActivity, so no result comes back to the activity.
 */
package com.dradenix.airnut.activity.main;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

class EnableBluetoothClickListener implements DialogInterface.OnClickListener {
    final MainAirInfoActivity activity;

    EnableBluetoothClickListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bluetoothDialog.dismiss();
        EventManager.getInstance().track(EVENT_TAG.OPEN_BLUETOOTH_CLICK, "1");
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivity(intent);
    }
}
