/*
 * Covers BindPhoneActivity in two tests. The first starts it from account settings and sends an
 * SMS code to a new number. It reads that code back from the stub server's store and submits it,
 * then checks the account, the server and the settings screen. The second checks that a number the
 * server refuses gets an error dialog and no code.
 */
package com.dradenix.airnut.activity.owner;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BindPhoneActivityTest extends OwnerTestCase {

	private static final String NEW_MOBILE = "13900000009";

	/** From account settings: the SMS code sent to a new phone binds it, and settings show it. */
	@Test
	public void phoneIsBoundWithItsSmsCode() throws Exception {
		logIn(MOBILE);
		// Kept as a controller so the same settings activity can be read after the bind. It must
		// show the new number without being rebuilt.
		ActivityController<AccountSettingActivity> settings = Robolectric.buildActivity(AccountSettingActivity.class).setup();
		settings.get().findViewById(R.id.account_setting_phone_layout).performClick();
		Intent intent = shadowOf(settings.get()).getNextStartedActivity();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();

		((EditText) bind.findViewById(R.id.bindphone_input_et)).setText(NEW_MOBILE);
		bind.findViewById(R.id.bindphone_send_code_btn).performClick();
		// The code is sent asynchronously, and the stub's store records it once the request has
		// arrived.
		waitFor(() -> StubServer.store().smsCode(NEW_MOBILE) != null);
		((EditText) bind.findViewById(R.id.bindphone_verify_code_et)).setText(StubServer.store().smsCode(NEW_MOBILE));
		bind.findViewById(R.id.bindphone_submit_btn).performClick();

		// Waits for the locally kept user info to take the new number before the server side and
		// the dialog are checked.
		waitFor(() -> NEW_MOBILE.equals(AccountKeeper.getInstance().getMojiUserInfo().mobile));
		assertEquals(NEW_MOBILE, StubServer.store().account(10001).get("mobile"));
		assertEquals(bind.getString(R.string.bind_phone_code_tips),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		assertEquals(NEW_MOBILE, AccountSettingActivityTest.text(settings.get(), R.id.account_setting_set_phone_text));
	}

	/** A registered phone gets no code: a dialog says it is taken. */
	@Test
	public void registeredPhoneGetsNoCode() throws Exception {
		logIn(MOBILE);
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.bindphone_input_et)).setText("13800000002");
		bind.findViewById(R.id.bindphone_send_code_btn).performClick();
		// Waits until the latest dialog exists and carries a message view before its text is read.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		assertEquals(bind.getString(R.string.bind_phone_dialog_error),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		// The store holds no code for the refused number.
		assertNull(StubServer.store().smsCode("13800000002"));
	}
}
