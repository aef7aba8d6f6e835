package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

class WifiPwdResetDialogListener implements DialogInterface.OnClickListener {
    final ConfigNutWifiPwdActivity activity;

    WifiPwdResetDialogListener(ConfigNutWifiPwdActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // Clears the static flag so the timer check can show the Wi-Fi dialog again.
        ConfigNutWifiPwdActivity.isAPDialog = false;
    }
}
