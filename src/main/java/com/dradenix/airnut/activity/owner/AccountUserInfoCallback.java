package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * 从网络获取用户信息回调
 * 
 */
class AccountUserInfoCallback implements RequestCallback<MojiUserInfoResp> {
	final AccountSettingActivity activity;

	AccountUserInfoCallback(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(MojiUserInfoResp resp) {
		handleUserInfo(resp);
	}

	public void handleUserInfo(MojiUserInfoResp resp) {
		// Pending message 11 is dropped on both the success and the error path.
		AccountSettingActivity.SUCCESS_HANDLER.removeMessages(11);
		if (resp.ok()) {
			// Only an ok response goes on to initAfterPermission. Otherwise the server message is
			// shown.
			activity.initAfterPermission();
		} else {
			activity.showToast(resp.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable ex) {
		AccountSettingActivity.SUCCESS_HANDLER.removeMessages(11);
		MojiLog.error("AccountSettingActivity", ex);
		activity.showToast(ex.getMessage());
	}
}
