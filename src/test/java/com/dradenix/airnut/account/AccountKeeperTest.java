/*
 * Checks how the account singleton settles the login state from saved sessions, how saved Wi-Fi
 * passwords are replaced, and how passwords are hashed before they go to the server.
 */
package com.dradenix.airnut.account;

import com.dradenix.airnut.data.WifiInfo;
import com.dradenix.airnut.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountKeeperTest {

	/** The saved session decides who is logged in: a phone account alone, a third-party one with its profile. */
	@Test
	public void savedSessionDecidesTheLoginState() {
		// The keeper is a process-wide instance, so the test starts from whatever it holds; the
		// first assert requires that nothing is saved yet.
		AccountKeeper keeper = AccountKeeper.getInstance();
		assertFalse(keeper.isLoggedIn());

		keeper.saveAccount("13800000000", MD5Util.getMD5("123456"), AccountManager.ACCOUNT_TYPE.MOJI);
		AccountKeeper.saveSnsId(1001);
		AccountKeeper.saveSessionId("s-1");
		assertTrue(keeper.isLoggedIn());
		assertEquals(1001, AccountKeeper.getSnsId());
		assertEquals("s-1", AccountKeeper.getSessionId());

		// Saving a WEIXIN account replaces the phone account. No profile has been saved for it, so
		// the state drops back to logged out.
		keeper.saveAccount("wx-open-id", "", AccountManager.ACCOUNT_TYPE.WEIXIN);
		assertFalse(keeper.isLoggedIn());

		keeper.clearAccount();
		assertFalse(keeper.isLoggedIn());
	}

	/** A network saved again with a new password (as the Wi-Fi setup screen does) is looked up with the newest one. */
	@Test
	public void wifiSavedAgainGivesTheNewPassword() {
		AccountKeeper keeper = AccountKeeper.getInstance();
		// The name keeps its surrounding quotes, in the form Android reports a network name, so
		// lookups must use the same quoted text.
		keeper.saveWifiInfo(new WifiInfo("\"Home\"", "old-pass"));
		keeper.saveWifiInfo(new WifiInfo("\"Home\"", "new-pass"));
		assertEquals("new-pass", keeper.getWifiInfoByName("\"Home\"").pwd);
	}

	/** Passwords go to the server as the plain MD5 hex of their text. */
	@Test
	public void passwordHashIsMd5Hex() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5("123456"));
		// A null input gives the empty string rather than a hash or an exception.
		assertEquals("", MD5Util.getMD5(null));
	}
}
