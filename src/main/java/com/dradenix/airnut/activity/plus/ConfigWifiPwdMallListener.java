/*
 * Click handler for ConfigNutWifiPwdActivity that starts a new activity from it with an explicit
 * intent and no extras, leaving the current screen open.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.view.View;

class ConfigWifiPwdMallListener implements View.OnClickListener {
    final ConfigNutWifiPwdActivity activity;

    ConfigWifiPwdMallListener(ConfigNutWifiPwdActivity configNutWifiPwdActivity) {
        activity = configNutWifiPwdActivity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(activity, JDMallActivity.class);
        activity.startActivity(i);
    }
}
