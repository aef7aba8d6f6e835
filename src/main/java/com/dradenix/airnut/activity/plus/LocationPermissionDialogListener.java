/*
 * Dialog button listener that dismisses the dialog and then starts locating on
 * ConfigNutLocationActivity.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

class LocationPermissionDialogListener implements DialogInterface.OnClickListener {
    final ConfigNutLocationActivity activity;

    LocationPermissionDialogListener(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Missing permissions are gathered only when there is no network connection; startLocating
        // runs in either case.
        if (!activity.isNetworkConnected())
            activity.getMissingPermissions();
        activity.startLocating();
    }
}
