/*
 * Dialog button handler for ConfigNutWifiPwdActivity that just dismisses the dialog it belongs to,
 * whichever button was pressed.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

class ConfigWifiPwdDismissListener implements android.content.DialogInterface.OnClickListener {
    final ConfigNutWifiPwdActivity activity;

    ConfigWifiPwdDismissListener(ConfigNutWifiPwdActivity nutWifiPwdActivity) {
        activity = nutWifiPwdActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
