package com.dradenix.airnut.activity.option;

import android.view.View;

/**
 * Shows a toast and closes the locating dialog.
 */
class AddressManageRefreshListener implements View.OnClickListener {

	final AddressManageActivity addressActivity;

	AddressManageRefreshListener(AddressManageActivity activity){
		addressActivity = activity;
	}

    @Override
    public void onClick(View v) {
        addressActivity.showToastRes(2131361978);
        addressActivity.dismissLocatingDialog();
    }
}
