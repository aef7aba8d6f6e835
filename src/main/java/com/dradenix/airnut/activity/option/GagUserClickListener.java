/*
 * Click handler for one row's unmute control. With a network, it asks the adapter's activity to
 * cancel the gag for the user at the stored position; otherwise it shows a no-network toast.
 */
package com.dradenix.airnut.activity.option;

import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;

class GagUserClickListener implements View.OnClickListener {

	final GagListAdapter adapter;
	final int position;
	
	GagUserClickListener(GagListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		if (Util.isNetworkAvailable(adapter.context)) {
			adapter.activityRef.get().cancelGag(adapter.users
					.get(position));
		} else {
			adapter.showToast(adapter.context, R.string.empty_netword_text);
		}
	}
}
