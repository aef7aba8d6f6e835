/*
 * Handles the reply to a location request made from ManageActivity. On success it shows the
 * returned location, clears skipNextUpdate, and posts a UI-update event and a home-refresh event
 * on the default EventBus. A server error shows its message. requestPending is cleared on every
 * path so another request can be sent.
 */
package com.dradenix.airnut.activity.option;

import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.net.entity.LocationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class LocationCallback implements RequestCallback {
	
	final ManageActivity activity;
	
	LocationCallback(ManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleLocationResponse((LocationResp) resp);
	}

	public void handleLocationResponse(LocationResp resp) {
		if (resp.ok()) {
			activity.locationText.setText(resp.location);
			activity.skipNextUpdate = false;
			EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_UI));
			EventBus.getDefault().post(new NutRefreshHomeDataEvent());
			activity.requestPending = false;
		} else {
			activity.showToast(resp.rc.p);
			activity.requestPending = false;
		}
	}

	@Override
	public void onRequestErr(Throwable e) {
		// Only a network error inverts the detail toggle, moving a switch changed before the
		// request back to its other position; a server error leaves the toggle as it is.
		activity.detailToggle.setChecked(!activity.detailToggle.isChecked());
		activity.showExceptionToast(e);
		activity.requestPending = false;
	}
}
