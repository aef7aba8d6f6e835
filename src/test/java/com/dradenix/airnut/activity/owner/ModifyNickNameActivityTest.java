/*
 * Opens the nickname editor from account settings. An empty nickname must be refused with a toast,
 * while a new one must be saved to account 10001 and appear on the settings screen once that
 * screen returns to the front.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.widget.EditText;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ModifyNickNameActivityTest extends OwnerTestCase {

	/** From account settings: the new nickname reaches the server and shows on the settings screen. */
	@Test
	public void newNicknameIsSavedAndShown() throws Exception {
		logIn(MOBILE);
		ActivityController<AccountSettingActivity> settings = Robolectric.buildActivity(AccountSettingActivity.class).setup();
		settings.get().findViewById(R.id.account_setting_nickname_layout).performClick();
		Intent intent = shadowOf(settings.get()).getNextStartedActivity();
		// Settings is stopped while the editor is in front, so the later restart().resume() can
		// refresh its nickname row.
		settings.pause().stop();

		ModifyNickNameActivity modify = Robolectric.buildActivity(ModifyNickNameActivity.class, intent).setup().get();
		EditText nick = modify.findViewById(R.id.et_nick_name);
		assertEquals("北城小果", nick.getText().toString());
		modify.findViewById(R.id.btn_clear).performClick();
		// After the clear button empties the field, confirming must only toast and keep the editor
		// open.
		modify.findViewById(R.id.tv_confirm).performClick();
		assertEquals(modify.getString(R.string.edit_nick_text), ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());

		nick.setText("南城大果");
		modify.findViewById(R.id.tv_confirm).performClick();
		waitFor(modify::isFinishing);
		assertEquals("南城大果", StubServer.store().account(10001).get("nick"));
		settings.restart().resume();
		assertEquals("南城大果", AccountSettingActivityTest.text(settings.get(), R.id.account_setting_nickname_text));
	}
}
