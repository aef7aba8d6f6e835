/*
 * Applies the reply to an event-list page request to CheckEventListActivity: success appends the
 * events and refreshes the adapter, while failure or a request error shows a toast. Every outcome
 * dismisses the loading dialog and clears loading.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.entity.EventListResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class CheckEventRequestCallback implements RequestCallback {
	final CheckEventListActivity activity;

	CheckEventRequestCallback(CheckEventListActivity checkEventListActivity) {
		this.activity = checkEventListActivity;
	}

	@Override
	public void onRequestSucceed(Object result) {
		// The cast throws ClassCastException if the result is anything but an EventListResp.
		applyResponse((EventListResp) result);
	}

	public void applyResponse(EventListResp resp) {
		activity.dismissLoadingDialog();
		if (resp.ok()) {
			activity.lastEventId = resp.lut;
			// fewer than a full page means there is nothing more to load
			if (resp.el.size() < 10) {
				// CheckEventScrollListener skips further loads once refreshing is true.
				activity.refreshing = true;
			}
			activity.events.addAll(resp.el);
			activity.adapter.notifyDataSetChanged();
			activity.loading = false;
		} else {
			// This path and onRequestErr both reset loading.
			activity.loading = false;
			activity.showToast(resp.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable error) {
		activity.dismissLoadingDialog();
		activity.loading = false;

		activity.showExceptionToast(error);
	}
}
