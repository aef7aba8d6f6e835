/*
 * Dialog button listener for WebActivity whose click only dismisses the dialog; the stored
 * activity is not used.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.DialogInterface;

class WebDialogDismissListener implements DialogInterface.OnClickListener {

    final WebActivity activity;

    WebDialogDismissListener(WebActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
