package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owner screens need a signed-in user: logIn signs a seeded user of the replacement server in
 * with the app's own login and profile requests, as the login screen does.
 */
public abstract class OwnerTestCase extends AppTestCase {

	/** Seeded user 10001 (北城小果), password 123456. */
	protected static final String MOBILE = "13800000001";
	protected static final String PASSWORD = "123456";

	protected static void logIn(String mobile) throws Exception {
		final AtomicBoolean done = new AtomicBoolean();
		AccountManager.getInstance().login(AccountManager.ACCOUNT_TYPE.MOJI, mobile, MD5Util.getMD5(PASSWORD),
				new Done<MojiLoginResp>(done)).doRequest();
		waitFor(done::get);
		done.set(false);
		AccountManager.getInstance().fetchUserInfo(String.valueOf(AccountKeeper.getSnsId()), new Done<MojiUserInfoResp>(done));
		waitFor(done::get);
	}

	private static final class Done<T> implements RequestCallback<T> {
		private final AtomicBoolean done;

		Done(AtomicBoolean done) {
			this.done = done;
		}

		@Override
		public void onRequestErr(Throwable e) {
			throw new AssertionError(e);
		}

		@Override
		public void onRequestSucceed(T resp) {
			done.set(true);
		}
	}
}
