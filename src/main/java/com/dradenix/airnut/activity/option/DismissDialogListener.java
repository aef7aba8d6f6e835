/*
 * Dialog button handler that just dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.dradenix.airnut.activity.option;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final AddressManageActivity activity;
	
	DismissDialogListener(AddressManageActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
