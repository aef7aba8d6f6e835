/*
 * Tests the combined login and registration screen, which picks its form from the "fragment"
 * extra. open builds the screen on a chosen fragment, type fills an EditText, and
 * assertOpensTheHome waits until MainSlidingActivity starts and the screen finishes. The tests
 * cover account login, a station list that fails after login, a wrong password, QQ and Weibo
 * logins, and phone and email registration. Expected values such as sns id 10001, station 5001 and
 * the account count come from StubServer's store.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.activity.main.MainSlidingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginAndRegistActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The class name, not the class itself, goes into the "fragment" extra, because that extra is
	 * a String.
	 */
	private static LoginAndRegistActivity open(Class<?> fragment) {
		Intent intent = new Intent().putExtra("fragment", fragment.getName());
		return Robolectric.buildActivity(LoginAndRegistActivity.class, intent).setup().get();
	}

	private static void type(LoginAndRegistActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Waits for the next screen: the older home, MainSlidingActivity, with the login screen closed. */
	private void assertOpensTheHome(LoginAndRegistActivity screen) throws Exception {
		// A one-element array lets the lambda keep the intent that getNextStartedActivity removed
		// from the queue.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainSlidingActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** Account and password log in; the first own station is kept as the home station. */
	@Test
	public void accountLoginOpensTheHomeOnTheOwnStation() throws Exception {
		LoginAndRegistActivity screen = open(LoginFragment.class);
		type(screen, R.id.account_edit, "13800000001");
		type(screen, R.id.password_edit, "123456");
		screen.findViewById(R.id.login_btn).performClick();

		assertOpensTheHome(screen);
		assertEquals(10001, AccountKeeper.getSnsId());
		// The first station the server lists for this user, 5001, must be saved as the login
		// station.
		assertEquals(5001, AccountKeeper.getInstance().getLoginStation().id);
	}

	/**
	 * The server goes out of reach once the login is answered (the user info is already asked):
	 * the station list fails, and the home opens with no station instead of waiting on.
	 */
	@Test
	public void failedStationListStillOpensTheHome() throws Exception {
		LoginAndRegistActivity screen = open(LoginFragment.class);
		type(screen, R.id.account_edit, "13800000001");
		type(screen, R.id.password_edit, "123456");
		screen.findViewById(R.id.login_btn).performClick();
		// One message at a time, so nothing after the login answer runs before the server goes.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 400 && AccountKeeper.getSnsId() != 10001; i++) {
			if (main.isIdle()) {
				Thread.sleep(25);
			} else {
				main.runOneTask();
			}
		}
		// If the loop ran out before the login answer arrived, the test fails here rather than
		// breaking the server too early.
		assertEquals(10001, AccountKeeper.getSnsId());
		// A path is appended to the server address kept in this system property, so requests made
		// from now on miss the server.
		System.setProperty(StubServer.PROPERTY, System.getProperty(StubServer.PROPERTY) + "/unreachable");

		assertOpensTheHome(screen);
		// The user info saved before the break keeps the mobile number, while the station list
		// that failed leaves no login station behind.
		assertEquals("13800000001", AccountKeeper.getInstance().getMojiUserInfo().mobile);
		assertNull(AccountKeeper.getInstance().getLoginStation());
	}

	/** A wrong password shows the server's message and stays on the login screen. */
	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginAndRegistActivity screen = open(LoginFragment.class);
		type(screen, R.id.account_edit, "13800000001");
		type(screen, R.id.password_edit, "654321");
		screen.findViewById(R.id.login_btn).performClick();

		// The toast must show the server's own error text exactly, not a local message.
		waitFor(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void qqLoginOpensTheHome() throws Exception {
		// Installing the QQ package lets the QQ button proceed. The Weibo test below needs no
		// package.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(app.getPackageManager()).installPackage(qq);
		LoginAndRegistActivity screen = open(LoginFragment.class);
		screen.findViewById(R.id.login_qq).performClick();

		assertOpensTheHome(screen);
		assertEquals(AccountManager.ACCOUNT_TYPE.TENCENT, AccountKeeper.getInstance().getAccountType());
		assertEquals(3, StubServer.store().accountCount());
	}

	@Test
	public void weiboLoginOpensTheHome() throws Exception {
		LoginAndRegistActivity screen = open(LoginFragment.class);
		screen.findViewById(R.id.login_weibo).performClick();

		assertOpensTheHome(screen);
		assertEquals(AccountManager.ACCOUNT_TYPE.WEIBO, AccountKeeper.getInstance().getAccountType());
		assertEquals(3, StubServer.store().accountCount());
	}

	/** Phone registration: the code is sent, the account made with it, and the new user logged in. */
	@Test
	public void registerByPhoneLogsIn() throws Exception {
		LoginAndRegistActivity screen = open(RegistForPhoneFragment.class);
		type(screen, R.id.mobile_num_edit, "13900000009");
		type(screen, R.id.nickname_edit, "小满");
		type(screen, R.id.password_edit, "abc123");
		screen.findViewById(R.id.obtain_checkcode_btn).performClick();
		// The code is sent asynchronously, so the test waits until the store records one for this
		// number and then types that same code.
		waitFor(() -> StubServer.store().smsCode("13900000009") != null);
		type(screen, R.id.checkcode_edit, StubServer.store().smsCode("13900000009"));
		screen.findViewById(R.id.regist_btn).performClick();

		assertOpensTheHome(screen);
		// Registration adds one account to the two the store starts with, and the saved account is
		// the phone number itself.
		assertEquals(3, StubServer.store().accountCount());
		assertEquals("13900000009", AccountKeeper.getInstance().getAccount());
	}

	/** Email registration, reached from the phone form, makes the account and logs it in. */
	@Test
	public void registerByEmailLogsIn() throws Exception {
		LoginAndRegistActivity screen = open(RegistForPhoneFragment.class);
		screen.findViewById(R.id.regist_by_email).performClick();
		// The switch to the email form is a fragment transaction. Executing it now puts the email
		// fields in place before findViewById looks for them; left pending, the lookup could
		// return null.
		screen.getSupportFragmentManager().executePendingTransactions();
		type(screen, R.id.email_edit, "xiaoman@example.com");
		type(screen, R.id.nickname_edit, "小满");
		type(screen, R.id.password_edit, "abc123");
		screen.findViewById(R.id.regist_btn).performClick();

		assertOpensTheHome(screen);
		assertEquals("xiaoman@example.com", AccountKeeper.getInstance().getAccount());
	}
}
