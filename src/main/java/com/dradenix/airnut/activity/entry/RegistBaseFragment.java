/*
 * Base for registration fragments: doRegist sends a registration to a callback the caller
 * supplies, doLogin chains a login, a user-info fetch and the switch to the main sliding screen,
 * and reviewAgreement opens the user agreement page. Each step of doLogin starts only after the
 * previous one succeeds; any failure dismisses the loading dialog and toasts the server message or
 * the exception.
 */
package com.dradenix.airnut.activity.entry;

import android.content.Intent;
import android.net.Uri;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.activity.main.MainSlidingActivity;
import com.dradenix.airnut.net.MojiRegistRequest;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.entity.MojiRegistResp;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;

/**
 * 注册基本页面
 */
public abstract class RegistBaseFragment extends BaseFragment {

	/**
	 * 注册账号，结果交给 callback
	 */
	protected void doRegist(MojiRegistRequest.ACCOUNT_TYPE type, String account, String psw,
			String nickName, String code, RequestCallback<MojiRegistResp> callback) {
		new MojiRegistRequest(callback).setRegisterInfo(type, account, psw, nickName, code).doRequest();
	}

	/**
	 * 注册成功后登录：登录成功再取用户信息，然后进入主页。psw 是已加密的密码。
	 */
	protected void doLogin(String account, String psw) {
		if (getActivity() != null) {
			showLoadingDialog();
		}
		AccountManager.getInstance().login(AccountManager.ACCOUNT_TYPE.MOJI, account, psw,
				new RequestCallback<MojiLoginResp>() {
					@Override
					public void onRequestSucceed(MojiLoginResp resp) {
						// User info is fetched with the sns_id from the login response, not with
						// the typed account.
						if (resp.ok()) {
							AccountManager.getInstance().fetchUserInfo(resp.sns_id, new RequestCallback<MojiUserInfoResp>() {
								@Override
								public void onRequestSucceed(MojiUserInfoResp infoResp) {
									// If the fragment was detached while the request ran,
									// getActivity() is null and it returns without dismissing the
									// dialog or navigating.
									if (getActivity() == null) {
										return;
									}
									dismissLoadingDialog();
									if (infoResp.ok()) {
										startActivity(new Intent(getActivity(), MainSlidingActivity.class));
										getActivity().finish();
										getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
									} else {
										showToast(infoResp.rc.p);
									}
								}

								@Override
								public void onRequestErr(Throwable error) {
									if (getActivity() != null) {
										dismissLoadingDialog();
									}
									showExceptionToast(error);
								}
							});
						} else {
							// A detached fragment skips the dialog dismissal, but the server
							// message rc.p is still toasted.
							if (getActivity() != null) {
								dismissLoadingDialog();
							}
							showToast(resp.rc.p);
						}
					}

					@Override
					public void onRequestErr(Throwable error) {
						if (getActivity() != null) {
							dismissLoadingDialog();
						}
						showExceptionToast(error);
					}
				}).doRequest();
	}

	/**
	 * 在浏览器中打开用户协议
	 */
	protected void reviewAgreement() {
		if (!Util.isNetworkAvailable()) {
			showToastRes(R.string.network_exception);
			return;
		}
		// The agreement page is opened through ACTION_VIEW, and only after the network check has
		// passed.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.weather-app.example/agreement/agreement-zh_CN.html"));
		startActivity(intent);
	}
}
