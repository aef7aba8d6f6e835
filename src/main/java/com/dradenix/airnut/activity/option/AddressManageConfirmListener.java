/*
 * Confirm button of a location dialog in AddressManageActivity. It dismisses the dialog and calls
 * getMissingPermissions when there is no network connection. In both cases it then marks a
 * location request and starts locating.
 */
package com.dradenix.airnut.activity.option;

import android.content.DialogInterface;

class AddressManageConfirmListener implements DialogInterface.OnClickListener {

	final AddressManageActivity addressActivity;

	AddressManageConfirmListener(AddressManageActivity activity){
		addressActivity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!addressActivity.isNetworkConnected()) {
            addressActivity.getMissingPermissions();
        }
        addressActivity.locationRequested = true;
        addressActivity.startLocating();
    }
}
