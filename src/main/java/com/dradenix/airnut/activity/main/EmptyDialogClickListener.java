/*
 * A dialog click handler that does nothing; the activity it stores is not read anywhere in this
 * class.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final StationCardActivity activity;

	EmptyDialogClickListener(StationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
