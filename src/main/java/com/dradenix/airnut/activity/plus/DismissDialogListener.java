/*
 * Dialog button listener that dismisses the dialog whose button was pressed, whatever the button
 * index i is.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ConfigNutLocationActivity activity;

    DismissDialogListener(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
