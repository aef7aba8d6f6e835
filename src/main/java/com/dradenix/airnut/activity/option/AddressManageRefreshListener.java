/*
 * Click handler on the locating dialog of AddressManageActivity that cancels locating: it shows a
 * cancel toast, then dismisses the locating dialog.
 */
package com.dradenix.airnut.activity.option;

import com.dradenix.airnut.R;
import android.view.View;

class AddressManageRefreshListener implements View.OnClickListener {

	final AddressManageActivity addressActivity;

	AddressManageRefreshListener(AddressManageActivity activity){
		addressActivity = activity;
	}

    @Override
    public void onClick(View v) {
        addressActivity.showToastRes(R.string.cancel_locating);
        addressActivity.dismissLocatingDialog();
    }
}
