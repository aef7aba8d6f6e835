/*
 * Dialog button handler that only closes the left menu fragment's shared confirmation dialog and
 * takes no other action.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final LeftSlidingMenuFragment fragment;

    DismissDialogClickListener(LeftSlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.confirmDialog.dismiss();
    }
}
