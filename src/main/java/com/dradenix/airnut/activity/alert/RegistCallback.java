/*
 * Handles the device registration reply started in getMissingPermissions. A reply beginning with
 * "0" is stored as the registration code and the AQI request follows; any other reply shows the
 * connection-failed tip.
 */
package com.dradenix.airnut.activity.alert;

import android.text.TextUtils;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.kernel.RequestCallback;

class RegistCallback implements RequestCallback {

    final WeatherAlertActivity activity;

    RegistCallback(WeatherAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed( Object responseObject) {
        handleRegistResponse( (String) responseObject);
    }

    public void handleRegistResponse(String response) {
        if (!TextUtils.isEmpty(response) && response.startsWith("0")) {
            // Strips the first "0" plus newline and trims, so "0\nabc " is stored as "abc". A
            // reply like "0abc" has no match and is stored unchanged.
            AccountKeeper.saveRegCode(response.replaceFirst("0\\n", "").trim());
            activity.applyStatusBar();
        } else {
            activity.showTip(R.string.generic_connection_failed_hint);
        }
    }

    @Override
    public void onRequestErr( Throwable throwable) {
        throwable.fillInStackTrace();
        activity.showTip(R.string.generic_connection_failed_hint);
    }
}
