/*
 * Gives the owner screen tests helpers that act through the app's own request classes. The request
 * helper turns each callback-based call into a blocking wait, and every other helper goes through
 * it. Calling logIn again replaces the current user, which lets a test post as one user and then
 * sign in as another.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.net.ApplyVisitHouseStationRequest;
import com.dradenix.airnut.net.CommentForNormalRequest;
import com.dradenix.airnut.net.entity.CommentEvaResp;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

/**
 * Owner screens need a signed-in user: logIn signs a seeded user of the replacement server in
 * with the app's own login and profile requests, as the login screen does. Other users' doings
 * (comments, visit applications) go through the app's own requests too.
 */
public abstract class OwnerTestCase extends AppTestCase {

	/** Seeded user 10001 (北城小果, owns stations 5001 and 5002), password 123456. */
	protected static final String MOBILE = "13800000001";
	/** Seeded user 10002 (海上清风). */
	protected static final String OTHER_MOBILE = "13800000002";
	/**
	 * logIn sends only the MD5 of this password, whichever mobile it is given.
	 */
	protected static final String PASSWORD = "123456";

	protected static void logIn(String mobile) throws Exception {
		// The password is hashed with MD5Util before sending, the same hash the tests later read
		// back as the store's pwd.
		MojiLoginResp login = OwnerTestCase.<MojiLoginResp>request(cb -> AccountManager.getInstance().login(AccountManager.ACCOUNT_TYPE.MOJI, mobile,
				MD5Util.getMD5(PASSWORD), cb).doRequest());
		assertTrue(login.ok());
		// Runs only after the login answer is in, because it reads the sns id from AccountKeeper;
		// its answer is waited for but not checked.
		OwnerTestCase.<MojiUserInfoResp>request(cb -> AccountManager.getInstance().fetchUserInfo(String.valueOf(AccountKeeper.getSnsId()), cb));
	}

	/** The signed-in user comments on a station. */
	protected static void comment(long stationId, String text) throws Exception {
		assertTrue(OwnerTestCase.<CommentEvaResp>request(cb -> new CommentForNormalRequest(String.valueOf(AccountKeeper.getSnsId()),
				AccountKeeper.getSessionId(), String.valueOf(stationId), text, cb).doRequest()).ok());
	}

	/** The signed-in user asks to visit a station. */
	protected static void applyVisit(long stationId, String reason) throws Exception {
		assertTrue(request(cb -> new ApplyVisitHouseStationRequest(String.valueOf(AccountKeeper.getSnsId()),
				AccountKeeper.getSessionId(), String.valueOf(stationId), reason, cb).doRequest()).ok());
	}

	/** Sends a request through send and waits for its answer. */
	protected static <T extends MojiBaseResp> T request(Consumer<Answer<T>> send) throws Exception {
		// An AtomicReference hands the answer from the callback over to the waiting test thread.
		AtomicReference<T> answer = new AtomicReference<>();
		send.accept(answer::set);
		// A null answer counts as not yet arrived, so waitFor keeps polling until a non-null
		// response is set.
		waitFor(() -> answer.get() != null);
		return answer.get();
	}

	/** Where a request's answer goes; a failed request fails the test. */
	protected interface Answer<T> extends RequestCallback<T> {
		@Override
		default void onRequestErr(Throwable e) {
			// The Throwable is kept as the cause, so the request's own error shows in the test
			// failure.
			throw new AssertionError(e);
		}
	}
}
