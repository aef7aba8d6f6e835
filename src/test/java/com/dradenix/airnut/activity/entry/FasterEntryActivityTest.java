/*
 * Tests the quick sign-in screen's three third-party logins and two failure cases against the stub
 * server. Client apps are made present by registering their package names with the package manager
 * shadow. assertSignedIn then checks the started stations screen, the server's account count and
 * the stored session. The store starts with two accounts (the failure cases assert 2), so a count
 * of three means exactly one account was created.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FasterEntryActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A one-element array, because the polling lambda cannot assign a local variable.
	 */
	private final Intent[] next = new Intent[1];

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registering a PackageInfo under the name makes lookups for that package succeed.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private Intent nextStarted() throws Exception {
		// getNextStartedActivity removes the intent from the queue, so it is kept at the moment
		// the condition first sees it.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Signed in: the server holds the new account, the app its session, and the stations screen opens. */
	private void assertSignedIn(FasterEntryActivity entry, AccountManager.ACCOUNT_TYPE type) throws Exception {
		Intent main = nextStarted();
		assertEquals(MainAirInfoActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("fromlogin", false));
		// Three accounts: the two already stored plus the one this sign-in created.
		assertEquals(3, StubServer.store().accountCount());
		assertEquals(20001, AccountKeeper.getSnsId());
		assertEquals(type, AccountKeeper.getInstance().getAccountType());
		assertTrue(AccountKeeper.getInstance().isLoggedIn());
		assertEquals(true, entry.isFinishing());
		// The intent is built into a real activity to prove the stations screen starts with it.
		assertNotNull(Robolectric.buildActivity(MainAirInfoActivity.class, main).setup().get());
	}

	/** WeChat: the sign-in comes back through WXEntryActivity, then the server login and the stations screen. */
	@Test
	public void weixinLoginOpensTheStations() throws Exception {
		install("com.tencent.mm");
		FasterEntryActivity entry = Robolectric.buildActivity(FasterEntryActivity.class).setup().get();
		entry.findViewById(R.id.id_lin_weixin).performClick();

		Intent answer = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The answering activity must finish as soon as it has handled the sign-in.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
		assertSignedIn(entry, AccountManager.ACCOUNT_TYPE.WEIXIN);
	}

	@Test
	public void qqLoginOpensTheStations() throws Exception {
		install("com.tencent.mobileqq");
		FasterEntryActivity entry = Robolectric.buildActivity(FasterEntryActivity.class).setup().get();
		entry.findViewById(R.id.id_lin_qq).performClick();

		// QQ goes straight on to the server login, with no intermediate activity to drive.
		assertSignedIn(entry, AccountManager.ACCOUNT_TYPE.TENCENT);
	}

	@Test
	public void weiboLoginOpensTheStations() throws Exception {
		FasterEntryActivity entry = Robolectric.buildActivity(FasterEntryActivity.class).setup().get();
		// Weibo needs no installed package.
		entry.findViewById(R.id.id_lin_weibo).performClick();

		assertSignedIn(entry, AccountManager.ACCOUNT_TYPE.WEIBO);
	}

	/** Without the WeChat app nothing is sent: the screen says so and no account is made. */
	@Test
	public void weixinLoginWithoutWeixinSaysSo() throws Exception {
		FasterEntryActivity entry = Robolectric.buildActivity(FasterEntryActivity.class).setup().get();
		entry.findViewById(R.id.id_lin_weixin).performClick();

		// The screen shows a toast for the missing client, and no login is attempted.
		waitFor(() -> "设备中没有微信客户端".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, StubServer.store().accountCount());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/** A Weibo sign-in whose profile can't be fetched says so, and no account is made. */
	@Test
	public void weiboProfileNotFetchedSaysSo() throws Exception {
		FasterEntryActivity entry = Robolectric.buildActivity(FasterEntryActivity.class).setup().get();
		// "/unreachable" is appended to the server base property after setup, so only the profile
		// fetch uses the broken address.
		System.setProperty(StubServer.PROPERTY, System.getProperty(StubServer.PROPERTY) + "/unreachable");
		entry.doSinaLogin();

		// Any toast counts as the failure message; the checks that follow prove no account was
		// made and nothing was started.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(2, StubServer.store().accountCount());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
