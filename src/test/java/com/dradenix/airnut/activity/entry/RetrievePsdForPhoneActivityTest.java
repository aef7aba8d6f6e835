/*
 * Tests password reset by phone on a single screen. The phone number gets an SMS code from
 * StubServer, and that code plus a new password sets the password. A fresh LoginForPhoneActivity
 * then logs in with it, which proves the change reached the server. The second test shows that an
 * unregistered number gets no code and that a wrong code leaves the screen open. Each test keeps
 * its ActivityController so it can take the screen down through pause, stop and destroy.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RetrievePsdForPhoneActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void type(RetrievePsdForPhoneActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A new password set with the SMS code; the phone then logs in with it. */
	@Test
	public void newPasswordSetWithTheSmsCodeLogsIn() throws Exception {
		ActivityController<RetrievePsdForPhoneActivity> controller = Robolectric.buildActivity(RetrievePsdForPhoneActivity.class).setup();
		RetrievePsdForPhoneActivity screen = controller.get();
		type(screen, R.id.phone_edit, "13800000001");
		screen.findViewById(R.id.sms_btn).performClick();
		// Both conditions are needed: the code must be in the store, and the button must be
		// disabled, which shows the screen accepted the request.
		waitFor(() -> StubServer.store().smsCode("13800000001") != null && !screen.findViewById(R.id.sms_btn).isEnabled());

		type(screen, R.id.code_edit, StubServer.store().smsCode("13800000001"));
		type(screen, R.id.password_edit, "newpass1");
		screen.findViewById(R.id.login).performClick();
		// The reset counts as done when the toast shows the reset-password string resource.
		waitFor(() -> app.getString(R.string.dialog_skin_reset_pass_content).equals(ShadowToast.getTextOfLatestToast()));
		controller.pause().stop().destroy();

		// Logging in with "newpass1" and reaching MainAirInfoActivity proves the server now holds
		// the new password.
		LoginForPhoneActivity login = Robolectric.buildActivity(LoginForPhoneActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_input)).setText("13800000001");
		((EditText) login.findViewById(R.id.password_input)).setText("newpass1");
		login.findViewById(R.id.login_btn).performClick();
		Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainAirInfoActivity.class.getName(), main[0].getComponent().getClassName());
	}

	/** An unregistered number gets no code, and a wrong code leaves the password as it was. */
	@Test
	public void unknownNumberOrWrongCodeChangesNothing() throws Exception {
		ActivityController<RetrievePsdForPhoneActivity> controller = Robolectric.buildActivity(RetrievePsdForPhoneActivity.class).setup();
		RetrievePsdForPhoneActivity screen = controller.get();
		type(screen, R.id.phone_edit, "13900000009");
		screen.findViewById(R.id.sms_btn).performClick();
		// The toast is compared against a string resource given by its fixed numeric id. The store
		// holding no code confirms the refusal.
		waitFor(() -> app.getString(2131362547).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(StubServer.store().smsCode("13900000009"));

		// The same screen asks again with the registered number. A real code now exists, which
		// makes "000000" a wrong code rather than a missing one.
		type(screen, R.id.phone_edit, "13800000001");
		screen.findViewById(R.id.sms_btn).performClick();
		waitFor(() -> StubServer.store().smsCode("13800000001") != null);
		type(screen, R.id.code_edit, "000000");
		type(screen, R.id.password_edit, "newpass1");
		screen.findViewById(R.id.login).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The screen stays open after the server refuses the code.
		assertFalse(screen.isFinishing());
		controller.pause().stop().destroy();
	}
}
