/*
 * Dialog button listener for SetDeviceNameActivity whose click only cancels the dialog; the stored
 * activity is not used.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.DialogInterface;

class SetDeviceNameCancelListener implements DialogInterface.OnClickListener {

    final SetDeviceNameActivity activity;

    SetDeviceNameCancelListener(SetDeviceNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
