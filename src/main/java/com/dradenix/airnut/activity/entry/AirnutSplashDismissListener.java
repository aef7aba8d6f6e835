/*
 * Dialog button handler that sends the splash screen on to the main screen. It then closes the
 * activity's login dialog if that dialog exists and is still showing.
 */
package com.dradenix.airnut.activity.entry;

import android.content.DialogInterface;

class AirnutSplashDismissListener implements DialogInterface.OnClickListener {
    private final AirnutSplashActivity activity;

    AirnutSplashDismissListener(AirnutSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.jumpToMainActivity();
        if (null != activity.loginDialog && activity.loginDialog.isShowing()) {
            activity.loginDialog.dismiss();
        }
    }
}
