/*
 * Dialog click listener that dismisses the dialog and then finishes the email-binding activity,
 * for any button index.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

class BindEmailDismissListener implements DialogInterface.OnClickListener {
	final BindEmailActivity activity;

	BindEmailDismissListener(BindEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
