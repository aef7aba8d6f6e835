/*
 * Handles the reply to unmuting one user. On success it posts a GagCancelEvent with the user's sid
 * as a string on the default EventBus, removes that user from the activity's list, updates the
 * count views and refreshes the adapter. A server error shows its message. No loading dialog is
 * touched on any path.
 */
package com.dradenix.airnut.activity.option;

import android.view.View;

import com.dradenix.airnut.eventbus.GagCancelEvent;
import com.dradenix.airnut.net.data.ConcernUser;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class GagCancelCallback implements RequestCallback {
	
	final ForbidTalkActivity activity;
	final ConcernUser user;
	
	GagCancelCallback(ForbidTalkActivity activity, ConcernUser user) {
		this.activity = activity;
		this.user = user;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleCancelResponse((MojiBaseResp) resp);
	}

	public void handleCancelResponse(MojiBaseResp resp) {
		if (resp.ok()) {
			EventBus.getDefault().post(new GagCancelEvent(("" + user.sid)));
			if (activity.gagUsers != null) {
				activity.gagUsers.remove(user);
				// With users remaining, the count views are shown with the new size, for example 3
				// users less one shows "2". With none left, those views are hidden and loadingText
				// is shown instead.
				if(activity.gagUsers.size() > 0){
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.loadingView.setVisibility(View.VISIBLE);
					activity.loadingText.setVisibility(View.GONE);
					activity.emptyText.setText("" + activity.gagUsers.size());
				}else{
					activity.emptyView.setVisibility(View.GONE);
					activity.loadingView.setVisibility(View.GONE);
					activity.loadingText.setVisibility(View.VISIBLE);
				}
				activity.gagAdapter.notifyDataSetChanged();
				activity.loadingMore = false;
			}
		} else {
			activity.showToast(resp.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable e) {
		activity.showExceptionToast(e);
	}
}
