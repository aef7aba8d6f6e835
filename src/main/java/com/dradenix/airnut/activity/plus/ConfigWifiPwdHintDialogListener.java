/*
 * Dialog confirm handler that proceeds anyway: it replaces the password field's hint with the
 * pwd_is_null string, calls startActivation on the activity, then closes the dialog.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

import com.dradenix.airnut.R;

class ConfigWifiPwdHintDialogListener implements android.content.DialogInterface.OnClickListener {
    final ConfigNutWifiPwdActivity activity;

    ConfigWifiPwdHintDialogListener(ConfigNutWifiPwdActivity nutWifiPwdActivity) {
        activity = nutWifiPwdActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.inputPwdET.setHint(activity.getResources().getString(R.string.pwd_is_null));
        activity.startActivation();
        dialog.dismiss();
    }

}
