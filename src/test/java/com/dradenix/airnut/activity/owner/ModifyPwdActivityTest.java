/*
 * Covers the password change reached from account settings, and its forgotten-password menu. The
 * helper type fills the old, new and confirm fields and presses the title confirm. A wrong old
 * password must toast and leave the stored hash as the MD5 of PASSWORD. The right one must store
 * the new hash, show the reset dialog, and after its positive button update AccountKeeper and
 * finish.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.entry.RetrievePsdForPhoneActivity;
import com.dradenix.airnut.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyPwdActivityTest extends OwnerTestCase {

	/** From account settings: a wrong old password is refused; the right one lets the new one in. */
	@Test
	public void passwordChangesAfterTheOldOneIsChecked() throws Exception {
		logIn(MOBILE);
		AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		settings.findViewById(R.id.account_setting_password_layout).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();

		// 654321 is not PASSWORD, so the server refuses it; the toast is polled because it appears
		// only after the answer arrives.
		type(modify, "654321", "abcdef", "abcdef");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The hash still equals the MD5 of PASSWORD, which shows the refused attempt wrote
		// nothing.
		assertEquals(MD5Util.getMD5(PASSWORD), StubServer.store().account(10001).get("pwd"));

		type(modify, PASSWORD, "abcdef", "abcdef");
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(modify.getString(R.string.dialog_skin_reset_pass_content),
				((TextView) done.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals(MD5Util.getMD5("abcdef"), StubServer.store().account(10001).get("pwd"));
		// Unlike the other password screen, this dialog is closed with its positive button.
		done.findViewById(R.id.dialog_positive).performClick();
		assertEquals(MD5Util.getMD5("abcdef"), AccountKeeper.getInstance().getPassword());
		assertTrue(modify.isFinishing());
	}

	/** Forgot password: phone retrieval opens for a bound phone; email needs a bound email. */
	@Test
	public void forgotPasswordOffersPhoneOrEmail() throws Exception {
		logIn(MOBILE);
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		modify.findViewById(R.id.tv_modify_retrieve_psd).performClick();
		// The email option is found by its label inside the dialog's decor view; the seeded user
		// has no bound email, so clicking it gives only a toast.
		SettingActivityTest.row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "通过邮箱找回").performClick();
		assertEquals(modify.getString(R.string.no_bind_email), ShadowToast.getTextOfLatestToast());

		modify.findViewById(R.id.tv_modify_retrieve_psd).performClick();
		SettingActivityTest.row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "通过手机找回").performClick();
		// The class name compared is that of the activity started from modify after the phone
		// option is picked.
		assertEquals(RetrievePsdForPhoneActivity.class.getName(), SettingActivityTest.next(modify));
	}

	private static void type(ModifyPwdActivity modify, String old, String pwd, String again) {
		((EditText) modify.findViewById(R.id.et_modify_old_psd)).setText(old);
		((EditText) modify.findViewById(R.id.et_modify_new_psd)).setText(pwd);
		((EditText) modify.findViewById(R.id.et_modify_confirm_psd)).setText(again);
		modify.findViewById(R.id.tv_modify_pwd_title_confirm).performClick();
	}
}
