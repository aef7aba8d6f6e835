/*
 * Handles the reply to binding a mobile number, closing the loading dialog on every path. On an ok
 * reply, the stored user info gets the new mobile and is saved back, an OwnerUpdateMobileEvent is
 * posted and a message dialog is shown. A rejection or a request error shows a toast.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.eventbus.OwnerUpdateMobileEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机绑定回调
 * 
 */
class BindPhoneResultCallback implements RequestCallback<MojiBaseResp> {
	final BindPhoneActivity activity;
	final String mobile;

	BindPhoneResultCallback(BindPhoneActivity activity, String mobile) {
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public void onRequestSucceed(MojiBaseResp resp) {
		handleBindResult(resp);
	}

	public void handleBindResult(MojiBaseResp resp) {
		activity.dismissLoadingDialog();
		if (resp.ok()) {
			// The record is read from AccountKeeper rather than from an activity copy, so the
			// saved record changes only in its mobile field.
			MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
			userInfo.mobile = mobile;
			AccountKeeper.getInstance().saveMojiUserInfo(userInfo);
			EventBus.getDefault().post(new OwnerUpdateMobileEvent());
			activity.showMessageDialog(R.string.bind_phone_code_tips);
		} else {
			activity.showToast(resp.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable ex) {
		activity.dismissLoadingDialog();
		activity.showExceptionToast(ex);
	}
}
