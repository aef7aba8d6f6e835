/*
 * Handles the reply to accepting or refusing a visit request. An ok reply shows a toast, posts an
 * UPDATE_UI ChangeEvent, sets the request's status and refreshes the list adapter. A rejected
 * reply toasts the server message, and a request error toasts the exception.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.data.MessageInfo;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理访问请求同意or拒绝访问回调
 * 
 */
class VisitApplyDealCallback implements RequestCallback<MojiBaseResp> {
	final VisitApplyDealActivity activity;
	final boolean allow;
	final MessageInfo info;

	VisitApplyDealCallback(VisitApplyDealActivity activity, boolean allow, MessageInfo info) {
		this.activity = activity;
		this.allow = allow;
		this.info = info;
	}

	@Override
	public void onRequestSucceed(MojiBaseResp resp) {
		handleResult(resp);
	}

	public void handleResult(MojiBaseResp resp) {
		if (resp.ok()) {
			activity.showToast("处理成功");
			EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_UI));
			if (allow) {
				// Status "1" marks an accepted request and "2" a refused one, chosen by the allow
				// flag the callback was built with.
				info.status = "1";
			} else {
				info.status = "2";
			}
			activity.adapter.notifyDataSetChanged();

		} else {
			activity.showToast(resp.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable ex) {
		activity.showExceptionToast(ex);
	}
}
