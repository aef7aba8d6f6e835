/*
 * Confirm handler for a visibility choice on the permission setting screen. It marks the chosen
 * position's icon, then applies that same position as the visible range, and finally closes the
 * dialog.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

class PermissionConfirmListener implements DialogInterface.OnClickListener {
    final PermissionSettingActivity activity;
    final int position;

    PermissionConfirmListener(PermissionSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showVisibleIcon(position);
        activity.setVisibleRange(position);
        dialog.dismiss();
    }
}
