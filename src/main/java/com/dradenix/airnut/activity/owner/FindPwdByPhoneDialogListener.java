/*
 * Closes the dialog shown after a phone recovery request, then finishes the phone recovery
 * activity, whichever button was pressed.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

class FindPwdByPhoneDialogListener implements DialogInterface.OnClickListener {

    final FindPwdByPhoneActivity activity;

    FindPwdByPhoneDialogListener(FindPwdByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
