/*
 * Click handler that closes the login screen's retrieve dialog. It expects that dialog to be
 * non-null when clicked.
 */
package com.dradenix.airnut.activity.entry;

import android.view.View;

class LoginForPhoneDismissListener implements View.OnClickListener {
    private final LoginForPhoneActivity activity;

    LoginForPhoneDismissListener(LoginForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.retrieveDialog.dismiss();
    }
}
