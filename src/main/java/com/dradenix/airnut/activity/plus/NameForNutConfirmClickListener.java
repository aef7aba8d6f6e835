/*
 * Dialog button listener that forwards the press to the activity's confirmButton through
 * performClick, so the dialog reuses that button's own click handling.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

class NameForNutConfirmClickListener implements DialogInterface.OnClickListener {
    final NameForNutActivity activity;

    NameForNutConfirmClickListener(NameForNutActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.confirmButton.performClick();
    }
}
