/*
 * Dialog button that moves AddressManageActivity to manual address entry. After dismissing the
 * dialog and marking a location request, it opens AddressForManualActivity for a result under
 * request code 3.
 */
package com.dradenix.airnut.activity.option;

import android.content.DialogInterface;
import android.content.Intent;

class AddressManualClickListener implements DialogInterface.OnClickListener {

	final AddressManageActivity addressActivity;

	AddressManualClickListener(AddressManageActivity activity){
		addressActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		addressActivity.locationRequested = true;
		Intent mainIntent = new Intent(addressActivity, AddressForManualActivity.class);
		addressActivity.startActivityForResult(mainIntent, 3);
	}
}
