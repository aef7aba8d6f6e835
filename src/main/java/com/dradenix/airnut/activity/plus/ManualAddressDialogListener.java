/*
 * Dialog button listener that dismisses the dialog, tracks ADD_CONFIG_ADDRESS_HAND, and opens
 * AddressForManualActivity.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;
import android.content.Intent;

import com.dradenix.airnut.activity.option.AddressForManualActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

class ManualAddressDialogListener implements DialogInterface.OnClickListener {
    final ConfigNutLocationActivity activity;

    ManualAddressDialogListener(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        EventManager.getInstance().track(EVENT_TAG.ADD_CONFIG_ADDRESS_HAND);
        Intent intent = new Intent(activity, AddressForManualActivity.class);
        // Request code 1 lets ConfigNutLocationActivity's onActivityResult pick up whatever
        // AddressForManualActivity returns.
        activity.startActivityForResult(intent, 1);
    }
}
