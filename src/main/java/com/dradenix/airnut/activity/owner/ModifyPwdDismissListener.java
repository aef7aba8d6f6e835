/*
 * Closes the activity's choose dialog when the view it is attached to is clicked, leaving the
 * activity open.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

class ModifyPwdDismissListener implements View.OnClickListener {

    final ModifyPwdActivity activity;

    ModifyPwdDismissListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.chooseDialog.dismiss();
    }

}
