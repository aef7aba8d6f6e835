package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ConfigNutLocationActivity activity;

    DismissDialogListener(ConfigNutLocationActivity activity1) {
        activity = activity1;
    }

    /**
     * Only closes the dialog; no activity state changes.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
