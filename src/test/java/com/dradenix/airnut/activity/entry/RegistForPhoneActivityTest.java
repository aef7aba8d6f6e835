/*
 * Tests phone registration. Clicking the code button asks the server for an SMS code and starts a
 * countdown on that button. The test reads the code from StubServer's store, and registering with
 * it logs the user in and opens MainAirInfoActivity. The second test shows that an already
 * registered number gets no code, and that a wrong code creates no account. Both tests use the
 * same form and the type helper.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistForPhoneActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void type(RegistForPhoneActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The SMS code arrives while the button counts down; registering with it logs the new user in. */
	@Test
	public void smsCodeThenRegisterLogsTheNewUserIn() throws Exception {
		RegistForPhoneActivity screen = Robolectric.buildActivity(RegistForPhoneActivity.class).setup().get();
		Button getCode = (Button) screen.findViewById(R.id.get_sms_code);
		type(screen, R.id.account_input, "13900000009");
		getCode.performClick();

		// The test waits for the code-sent toast before reading the code, so the store already
		// holds it.
		waitFor(() -> app.getString(R.string.toast_verification_code_has_send).equals(ShadowToast.getTextOfLatestToast()));
		String code = StubServer.store().smsCode("13900000009");
		// The countdown starts at "60 S" and disables the button until it ends.
		assertEquals("60 S", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// Moving the main looper's clock forward by one second runs the delayed tick, so the label
		// drops to "59 S". This shows the countdown is driven by posted delays.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59 S", getCode.getText().toString());

		type(screen, R.id.sms_input, code);
		type(screen, R.id.nickname_input, "小满");
		type(screen, R.id.password_input, "abc123");
		screen.findViewById(R.id.regist_submit_btn).performClick();

		Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainAirInfoActivity.class.getName(), main[0].getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Registering adds one account to the store's starting two, and both the phone number and
		// the nickname are saved locally.
		assertEquals(3, StubServer.store().accountCount());
		assertEquals("13900000009", AccountKeeper.getInstance().getAccount());
		assertEquals("小满", AccountKeeper.getInstance().getMojiUserInfo().nickname);
	}

	/** A registered number gets no code; a wrong code is refused by the server and nothing is made. */
	@Test
	public void registeredNumberOrWrongCodeMakesNoAccount() throws Exception {
		RegistForPhoneActivity screen = Robolectric.buildActivity(RegistForPhoneActivity.class).setup().get();
		type(screen, R.id.account_input, "13800000001");
		screen.findViewById(R.id.get_sms_code).performClick();
		waitFor(() -> app.getString(R.string.toast_tel_has_regist).equals(ShadowToast.getTextOfLatestToast()));
		// The registered-number toast comes with no code stored, so the check happens on the
		// server before any code is created.
		assertNull(StubServer.store().smsCode("13800000001"));

		// The same screen is reused with an unregistered number. No code was requested for it, so
		// "000000" is not a valid code.
		type(screen, R.id.account_input, "13900000009");
		type(screen, R.id.sms_input, "000000");
		type(screen, R.id.nickname_input, "小满");
		type(screen, R.id.password_input, "abc123");
		screen.findViewById(R.id.regist_submit_btn).performClick();
		// The server's exact error text is expected, and the count stays at two.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, StubServer.store().accountCount());
	}
}
