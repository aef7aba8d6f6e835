/*
 * Fragment version of the follow callback. On success it increments the subtitle count, posts
 * follow-state and left-view events on the default EventBus and marks the fragment followed. On
 * failure it shows the response's message or the error.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.eventbus.UpdateLeftViewEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class MajorFragmentFollowCallback implements RequestCallback{
	final StationCardMajorFragment fragment;

	MajorFragmentFollowCallback(StationCardMajorFragment fragment) {
		this.fragment = fragment;
	}
	

	@Override
	public void onRequestSucceed(Object result) {
		handleFollowResult((MojiBaseResp) result);
	}

	public void handleFollowResult(MojiBaseResp data) {
		if (data.ok()) {
			int result = Integer.parseInt(fragment.subtitleText.getText()
					.toString()) + 1;
			fragment.subtitleText.setText(result + "");
			// The fragment keeps its station id as a string, so the id is parsed to a long for the
			// event; a non-numeric id throws NumberFormatException.
			EventBus.getDefault().post(new UpdateFollowStateEvent(Long.parseLong(fragment.stationId)));
			EventBus.getDefault().post(new UpdateLeftViewEvent(false, false));
			fragment.followed = true;
			fragment.actionButton.setText("进入");
		} else {
			fragment.showToast(data.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable err) {
		fragment.showExceptionToast(err);
	}
}
