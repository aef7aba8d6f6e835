/*
 * Dialog button listener that clears the static isAPDialog flag, which lets WifiPwdDialogRunnable
 * show dialog 102 on a later run.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

class WifiPwdResetDialogListener implements DialogInterface.OnClickListener {
    final ConfigNutWifiPwdActivity activity;

    WifiPwdResetDialogListener(ConfigNutWifiPwdActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        ConfigNutWifiPwdActivity.isAPDialog = false;
    }
}
