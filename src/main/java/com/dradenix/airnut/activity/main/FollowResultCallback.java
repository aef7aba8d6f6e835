/*
 * Receives the result of a follow request for the activity's station. On success it raises the
 * subtitle count by one and posts follow-state and left-view events on the default EventBus. It
 * also stores followed as the string "true" and changes the action button's text. On failure it
 * shows the response's message or the error.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.eventbus.UpdateLeftViewEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class FollowResultCallback implements RequestCallback {

	final StationCardActivity activity;

	FollowResultCallback(StationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object result) {
		handleFollowResult((MojiBaseResp) result);
	}

	public void handleFollowResult(MojiBaseResp data) {
		if (data.ok()) {
			// The subtitle must hold a plain integer: "41" becomes "42", and any non-numeric text
			// makes parseInt throw.
			int result = Integer.parseInt(activity.subtitleText.getText()
					.toString()) + 1;
			activity.subtitleText.setText(result + "");
			EventBus.getDefault().post(new UpdateFollowStateEvent(activity.stationId));
			EventBus.getDefault().post(new UpdateLeftViewEvent(false, false));
			activity.followed = "true";
			activity.actionButton.setText("进入");
		} else {
			activity.showToast(data.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable err) {
		activity.showExceptionToast(err);
	}
}
