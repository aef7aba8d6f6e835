/*
 * Dialog button listener that starts station deletion through activity.deleteStation(); the dialog
 * itself is not dismissed here.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.DialogInterface;

class SetUpAirVerConfirmListener implements DialogInterface.OnClickListener {

    final SetUpAirVerActivity activity;

    SetUpAirVerConfirmListener(SetUpAirVerActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.deleteStation();
    }
}
