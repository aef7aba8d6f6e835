/*
 * Handles the account-binding response for an air cleaner named in NameForNutActivity. On success
 * it saves the returned aid together with the name captured at construction. On an error response
 * it shows the server message. In every case it closes the loading dialog.
 */
package com.dradenix.airnut.activity.plus;

import com.dradenix.airnut.net.data.BindAirCleanerAccountResult;
import com.dradenix.airnut.net.kernel.RequestCallback;

class BindAirCleanerAccountCallback implements RequestCallback {
    final NameForNutActivity activity;
    final String deviceName;

    BindAirCleanerAccountCallback(NameForNutActivity activity, String deviceName) {
        this.activity = activity;
        this.deviceName = deviceName;
    }

    public void handleBindResult(BindAirCleanerAccountResult result) {
        // A failure with rc.c equal to 6 is treated like success and still saves the device; any
        // other failure shows rc.p as a toast.
        if (!result.ok() && result.rc.c != 6)
            activity.showToast(result.rc.p);
        else
            activity.saveAirCleanerData(result.aid, deviceName);
        // The dialog is closed after either branch, matching onRequestErr.
        activity.dismissLoadingDialog();
    }

    public void onRequestErr(Throwable throwable) {
        activity.showExceptionToast(throwable);
        activity.dismissLoadingDialog();
    }

    public void onRequestSucceed(Object obj) {
        handleBindResult((BindAirCleanerAccountResult) obj);
    }
}
