/*
 * Dismiss listener for an AddressManageActivity dialog; it holds the activity reference but takes
 * no action when the dialog closes.
 */
package com.dradenix.airnut.activity.option;

import android.content.DialogInterface;

class AddressManageDismissListener implements DialogInterface.OnDismissListener {

	final AddressManageActivity addressActivity;

	AddressManageDismissListener(AddressManageActivity activity){
		addressActivity = activity;
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
