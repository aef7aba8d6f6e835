/*
 * Drives the phone-number change under Robolectric through three screens: the password check, then
 * the screen that takes the new number, then the screen that takes its SMS code. Each screen is
 * built by hand from the intent that the previous activity's shadow recorded, so the screens are
 * chained in the same order the app would run them. The StubServer store supplies the SMS code and
 * is checked for the saved number. AccountKeeper is checked for the local copy.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PwdVerifyActivityTest extends OwnerTestCase {

	/**
	 * This number differs from MOBILE, so the final checks show that the account's number really
	 * changed rather than stayed the same.
	 */
	private static final String NEW_MOBILE = "13900000009";

	/** Started by its intent: a wrong password is refused; the right one leads to changing the phone in two steps. */
	@Test
	public void passwordThenNewPhoneThenItsCode() throws Exception {
		logIn(MOBILE);
		Intent start = new Intent().putExtra("snsID", "10001").putExtra("phonenum", MOBILE);
		PwdVerifyActivity verify = Robolectric.buildActivity(PwdVerifyActivity.class, start).setup().get();
		EditText password = verify.findViewById(R.id.et_psw_layout);
		// A password other than PASSWORD must leave the screen open and show the password_err text
		// in errorMsg.
		password.setText("654321");
		verify.findViewById(R.id.skin_phone_verify).performClick();
		assertEquals(verify.getString(R.string.password_err), text(verify, R.id.errorMsg));
		password.setText(PASSWORD);
		verify.findViewById(R.id.skin_phone_verify).performClick();
		// The right password closes this screen, and the screen must already have started the next
		// one for a result, which is read just below.
		assertTrue(verify.isFinishing());

		Intent firstIntent = shadowOf(verify).getNextStartedActivityForResult().intent;
		BindOrModifyPhoneFirstActivity first = Robolectric.buildActivity(BindOrModifyPhoneFirstActivity.class, firstIntent).setup().get();
		assertEquals(verify.getString(R.string.skin_order_binding_phone_modify_title), text(first, R.id.tv_title_name));
		((EditText) first.findViewById(R.id.skin_phone_num)).setText(NEW_MOBILE);
		first.findViewById(R.id.skin_phone_verify).performClick();
		// The click does not start the second screen at once, so the test waits until a for-result
		// start is recorded before it takes that intent.
		waitFor(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
		Intent secondIntent = shadowOf(first).getNextStartedActivityForResult().intent;

		ActivityController<BindOrModifyPhoneSecondActivity> controller =
				Robolectric.buildActivity(BindOrModifyPhoneSecondActivity.class, secondIntent).setup();
		BindOrModifyPhoneSecondActivity second = controller.get();
		assertEquals(NEW_MOBILE, text(second, R.id.tv_phone));
		((EditText) second.findViewById(R.id.skin_phone_code)).setText(StubServer.store().smsCode(NEW_MOBILE));
		second.findViewById(R.id.skin_phone_verify).performClick();
		// There are two waits in order: first until server account 10001 holds the new number,
		// then until the confirmation dialog with a neutral button is showing.
		waitFor(() -> NEW_MOBILE.equals(StubServer.store().account(10001).get("mobile")));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutral) != null);
		assertEquals(NEW_MOBILE, AccountKeeper.getInstance().getMojiUserInfo().mobile);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutral).performClick();
		assertTrue(second.isFinishing());
		// The second screen's result code is handed to the first screen by hand, because
		// activities built separately do not pass results to each other. The first screen must
		// then finish as well.
		shadowOf(first).receiveResult(secondIntent, shadowOf(second).getResultCode(), null);
		assertTrue(first.isFinishing());
		// Only the second activity is run through its full teardown, using the controller kept for
		// it.
		controller.pause().stop().destroy();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
