/*
 * Runnable whose only action, when run, is to dismiss ManageActivity's loading dialog.
 */
package com.dradenix.airnut.activity.option;

class ManageDismissRunnable implements Runnable {
	
	final ManageActivity activity;
	
	ManageDismissRunnable(ManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.dismissLoadingDialog();
	}
}
