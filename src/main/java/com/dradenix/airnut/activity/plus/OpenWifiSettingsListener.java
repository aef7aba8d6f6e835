/*
 * Dialog button listener that opens the system Wi-Fi settings screen through the WIFI_SETTINGS
 * action and then dismisses the dialog. The activity stays open underneath.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;
import android.content.Intent;

class OpenWifiSettingsListener implements DialogInterface.OnClickListener {
    final ConfigNutLocationActivity activity;

    OpenWifiSettingsListener(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        activity.startActivity(intent);
        dialogInterface.dismiss();
    }
}
