package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

class DeclineBluetoothDialogListener implements DialogInterface.OnClickListener {
    final ConfigNutLocationActivity activity;

    DeclineBluetoothDialogListener(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i) {
        // The refusal is tracked as "0", then the bluetoothDialog field is dismissed, not the
        // dialog passed in.
        EventManager.getInstance().track(EVENT_TAG.OPEN_BLUETOOTH_CLICK, "0");
        activity.bluetoothDialog.dismiss();
    }
}
