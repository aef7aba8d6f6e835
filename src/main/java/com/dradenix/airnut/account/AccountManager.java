/*
 * Singleton entry point for MOJI account requests. login builds a MojiLoginRequest whose callback
 * is wrapped in AccountLoginCallback together with the credentials and account type. fetchUserInfo
 * builds a MojiUserInfoRequest wrapped in UserInfoCallback and sends it at once.
 */
package com.dradenix.airnut.account;

import com.dradenix.airnut.net.MojiLoginRequest;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.MojiUserInfoRequest;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class AccountManager {

	private static AccountManager instance;

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public MojiLoginRequest login(ACCOUNT_TYPE accountType, String userName,
			String password, RequestCallback<MojiLoginResp> callback) {
		// Only builds the request; unlike fetchUserInfo it does not call doRequest, so the caller
		// must start it.
		return new MojiLoginRequest(userName, password,
				new AccountLoginCallback(AccountManager.this, userName,
						password, accountType, callback));
	}

	public void fetchUserInfo(String userId,
			RequestCallback<MojiUserInfoResp> callback) {
		MojiUserInfoRequest request = new MojiUserInfoRequest(
				new UserInfoCallback(AccountManager.this, callback));
		request.doRequest();
	}

	/**
	 * AccountKeeper persists these by name(), not by mCode, so renaming a constant breaks stored
	 * account types.
	 */
	public enum ACCOUNT_TYPE {
		MOJI(0), WEIBO(1), TENCENT(2), FACEBOOK(3), TWITTER(4), KAKAO(5), WEIXIN(
				6);

		public int mCode;

		ACCOUNT_TYPE(int code) {
			mCode = code;
		}
	}

}
