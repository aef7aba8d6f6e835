/*
 * Positive choice of the Bluetooth prompt: closes the activity's dialog, tracks the acceptance,
 * and asks the system to turn Bluetooth on.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;
import android.content.Intent;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

class EnableBluetoothDialogListener implements DialogInterface.OnClickListener {
    final ConfigNutLocationActivity activity;

    EnableBluetoothDialogListener(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i) {
        // Dismisses the bluetoothDialog field, not the dialog passed in.
        activity.bluetoothDialog.dismiss();
        // Acceptance is tracked as "1" under OPEN_BLUETOOTH_CLICK.
        EventManager.getInstance().track(EVENT_TAG.OPEN_BLUETOOTH_CLICK, "1");
        // The system enable-Bluetooth request is started for a result under request code 11, so
        // the activity's onActivityResult receives the user's answer with that code.
        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
        activity.startActivityForResult(intent, 11);
    }
}
