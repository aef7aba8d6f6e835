/*
 * Tests the phone login screen. The login helper opens it, types an account and password, and
 * clicks login, then each test checks the outcome. A good login saves the user and stations and
 * opens MainAirInfoActivity. A wrong password shows the app's login-failure toast, and an empty
 * one is refused at once. The forgot-password dialog sends the user to either phone or email
 * retrieval.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.net.info.NutHomeNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginForPhoneActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the screen so callers can check whether it is finishing. The click may start a
	 * request whose result arrives later.
	 */
	private LoginForPhoneActivity login(String account, String password) {
		LoginForPhoneActivity screen = Robolectric.buildActivity(LoginForPhoneActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.account_input)).setText(account);
		((EditText) screen.findViewById(R.id.password_input)).setText(password);
		screen.findViewById(R.id.login_btn).performClick();
		return screen;
	}

	/** A phone and its password log in: the user's stations are saved and the stations screen opens. */
	@Test
	public void phoneLoginOpensTheStationsWithThemSaved() throws Exception {
		LoginForPhoneActivity screen = login("13800000001", "123456");

		Intent[] main = new Intent[1];
		// The lambda stores the intent it sees, because getNextStartedActivity removes it from the
		// queue.
		waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainAirInfoActivity.class.getName(), main[0].getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals(10001, AccountKeeper.getSnsId());
		assertEquals("北城小果", AccountKeeper.getInstance().getMojiUserInfo().nickname);
		List<NutHomeNode> stations = AccountKeeper.getInstance().getStationList();
		assertEquals(2, stations.size());
		// The current station is set to the first of the two saved stations.
		assertEquals(stations.get(0).id, AccountKeeper.getInstance().getCurrentStationId());
	}

	/** A wrong password is refused with the login failure message; an empty password is caught before sending. */
	@Test
	public void wrongOrEmptyPasswordDoesNotLogIn() throws Exception {
		login("13800000001", "654321");
		// This screen shows its own string resource on a wrong password, unlike the combined login
		// screen, which shows the server's text.
		waitFor(() -> app.getString(R.string.tip_login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AccountKeeper.getInstance().isLoggedIn());

		login("13800000001", "");
		// No wait is needed: an empty password is caught locally, so the toast is already up when
		// the click returns.
		assertEquals("密码不可以为空", ShadowToast.getTextOfLatestToast());
		// Both attempts left the queue empty, so neither the wrong nor the empty password started
		// any screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Forgot password offers retrieval by phone or by email. */
	@Test
	public void forgotPasswordOffersPhoneOrEmail() {
		LoginForPhoneActivity screen = Robolectric.buildActivity(LoginForPhoneActivity.class).setup().get();
		screen.findViewById(R.id.forget_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup modes = (RadioGroup) dialog.findViewById(R.id.radiogroup);
		// The dialog offers exactly two choices; child 0 leads to phone retrieval and child 1 to
		// email retrieval.
		assertEquals(2, modes.getChildCount());

		modes.getChildAt(0).performClick();
		assertEquals(RetrievePsdForPhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Choosing an option also dismisses the dialog, so the button has to be clicked again to
		// reach the second option.
		assertFalse(dialog.isShowing());
		screen.findViewById(R.id.forget_btn).performClick();
		((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup)).getChildAt(1).performClick();
		assertEquals(RetrievePsdForEmailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
