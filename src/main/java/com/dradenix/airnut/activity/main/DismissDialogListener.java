/*
 * Dialog button handler for the permission setting screen that closes the dialog it was clicked in
 * without changing any setting.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PermissionSettingActivity activity;

    DismissDialogListener(PermissionSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
