/*
 * Tests the splash screen's routing with Robolectric. A logged-out start goes to
 * FasterEntryActivity, and a stored login goes to MainAirInfoActivity. A jump intent carrying
 * another user's login must first show a confirmation dialog. signIn writes an account straight
 * into AccountKeeper, jumpAs builds the jump intent, and nextScreen reads which activity was
 * started. Each check depends on the started-activity queue being drained in order.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AirnutSplashActivityTest extends AppTestCase {

	/**
	 * Shadowing this Application gives access to the queue of activities that any screen in the
	 * test starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Stores a login the same way the app would find it: the account with MOJI type, the sns id
	 * and a MojiUserInfo carrying the same id. The splash then treats this user as logged in.
	 */
	private static void signIn(String account, String snsId) {
		AccountKeeper.getInstance().saveAccount(account, "e10adc3949ba59abbe56e057f20f883e", AccountManager.ACCOUNT_TYPE.MOJI);
		// snsId must be numeric because it is parsed with Integer.parseInt; text such as "abc"
		// would throw NumberFormatException here.
		AccountKeeper.saveSnsId(Integer.parseInt(snsId));
		MojiUserInfo info = new MojiUserInfo();
		info.snsId = snsId;
		AccountKeeper.getInstance().saveMojiUserInfo(info);
	}

	private String nextScreen() {
		Intent next = shadowOf(app).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so each call sees the next start.
		// It returns null when nothing was started, which lets the assertions compare directly
		// against null.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Logged in, the device section opens on the stations; logged out, on the login hub. */
	@Test
	public void opensTheStationsWhenLoggedInAndTheLoginHubWhenNot() {
		Robolectric.buildActivity(AirnutSplashActivity.class).setup();
		// This call consumes the logged-out start, so the later check sees only the start made by
		// the second splash.
		assertEquals(FasterEntryActivity.class.getName(), nextScreen());

		signIn("13800000001", "10001");
		AirnutSplashActivity splash = Robolectric.buildActivity(AirnutSplashActivity.class).setup().get();
		assertEquals(MainAirInfoActivity.class.getName(), nextScreen());
		assertTrue(splash.isFinishing());
	}

	private Intent jumpAs(String snsId, String account) {
		Intent jump = new Intent("com.dradenix.airnut.action.JUMP");
		jump.putExtra("from_moji_weather", true);
		// The user info is a JSON string. Its "a" field carries the sns id, and its "c" field
		// carries the text the last assertion expects as the nickname after switching.
		jump.putExtra("moji_airnut_login_userinfo", "{\"a\":\"" + snsId + "\",\"c\":\"海上清风\",\"d\":\"0\"}");
		jump.putExtra("moji_airnut_login_sessionid", "session-" + snsId);
		jump.putExtra("moji_airnut_login_account", account);
		return jump;
	}

	/** A jump for another user asks first: switching signs that user in, staying keeps the stored one. */
	@Test
	public void jumpWithAnotherUserAsksBeforeSwitching() {
		signIn("13800000001", "10001");
		// The stored user is 10001 and the jump carries 10002, so the ids differ and the splash
		// should hold the jump behind a dialog.
		Robolectric.buildActivity(AirnutSplashActivity.class, jumpAs("10002", "13800000002")).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(2131362053), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// Nothing may start while the dialog is up; navigation waits for the user's choice.
		assertEquals(null, nextScreen());

		// Declining keeps 10001 as the stored user but still continues to the stations screen, and
		// it closes the dialog.
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertEquals(MainAirInfoActivity.class.getName(), nextScreen());
		assertEquals(10001, AccountKeeper.getSnsId());
		assertFalse(dialog.isShowing());

		// The same jump is sent again with a new splash. Since 10001 was kept, the dialog appears
		// again, and this time the positive button is used.
		Robolectric.buildActivity(AirnutSplashActivity.class, jumpAs("10002", "13800000002")).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertEquals(MainAirInfoActivity.class.getName(), nextScreen());
		assertEquals(10002, AccountKeeper.getSnsId());
		// Switching must replace the session id, account and nickname as well, not only the sns
		// id.
		assertEquals("session-10002", AccountKeeper.getSessionId());
		assertEquals("13800000002", AccountKeeper.getInstance().getAccount());
		assertEquals("海上清风", AccountKeeper.getInstance().getMojiUserInfo().nickname);
	}
}
