/*
 * Handles the result of the alarm-list request for AlarmListActivity. On success it appends the
 * returned alarms to the activity's lists and refreshes the adapter. Every outcome closes the
 * loading dialog and sets the empty-state container.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import android.view.View;

import com.dradenix.airnut.net.entity.ClockResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class AlarmListCallback implements RequestCallback {
	final AlarmListActivity activity;

	AlarmListCallback(AlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object object) {
		handleResponse((ClockResp) object);
	}

	/**
	 * Entries are appended, not replaced, so alarms already held stay in place. The container
	 * shows only while alarms is empty: zero held plus zero returned shows it, and one or more
	 * hides it.
	 */
	public void handleResponse(ClockResp response) {
		activity.dismissLoadingDialog();
		if (response.ok()) {
			activity.alarms.addAll(response.al);
			activity.pendingAlarms.addAll(response.al);
			if (activity.alarms.size() == 0) {
				activity.containerLayout.setVisibility(View.VISIBLE);
			} else {
				activity.containerLayout.setVisibility(View.GONE);
			}
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.showToast(response.rc.p);
			if (activity.alarms.size() == 0) {
				activity.containerLayout.setVisibility(View.VISIBLE);
			} else {
				activity.containerLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRequestErr(Throwable throwable) {
		// A network error shows the container whatever alarms holds.
		activity.containerLayout.setVisibility(View.VISIBLE);
		activity.dismissLoadingDialog();
		activity.showToastRes(R.string.network_connection_fail);

	}

}
