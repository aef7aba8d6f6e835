/*
 * Closes the dialog shown after an email recovery request, then finishes the email recovery
 * activity, whichever button was pressed.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

class FindPwdByEmailDialogListener implements DialogInterface.OnClickListener {

    final FindPwdByEmailActivity activity;

    FindPwdByEmailDialogListener(FindPwdByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
