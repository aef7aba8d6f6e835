/*
 * Dialog button listener for SetUpAirVerActivity whose click only cancels the dialog; the stored
 * activity is not used.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.DialogInterface;

class SetUpAirVerCancelListener implements DialogInterface.OnClickListener {

    final SetUpAirVerActivity activity;

    SetUpAirVerCancelListener(SetUpAirVerActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
