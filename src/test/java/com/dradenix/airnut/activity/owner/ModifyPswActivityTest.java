/*
 * Tests the password screen when it is started with no extras. The helper type fills the old, new
 * and repeated fields and presses OK. A mismatch must show the psw_difference error; a match must
 * store the MD5 of the new password on the server and, after the dialog is dismissed, in
 * AccountKeeper.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ModifyPswActivityTest extends OwnerTestCase {

	/** Started by its intent: mismatched new passwords are refused on screen; then the password changes. */
	@Test
	public void passwordChanges() throws Exception {
		logIn(MOBILE);
		ModifyPswActivity modify = Robolectric.buildActivity(ModifyPswActivity.class).setup().get();
		type(modify, PASSWORD, "abcdef", "abcdeg");
		TextView error = modify.findViewById(R.id.errorMsg);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(modify.getString(R.string.psw_difference), error.getText().toString());

		type(modify, PASSWORD, "abcdef", "abcdef");
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		assertEquals(MD5Util.getMD5("abcdef"), StubServer.store().account(10001).get("pwd"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutral).performClick();
		// Checked after the neutral click, so AccountKeeper must hold the new hash once the dialog
		// is dismissed.
		assertEquals(MD5Util.getMD5("abcdef"), AccountKeeper.getInstance().getPassword());
		assertTrue(modify.isFinishing());
	}

	/**
	 * Fills all three fields before the click, because the activity reads them together at submit
	 * time.
	 */
	private static void type(ModifyPswActivity modify, String old, String pwd, String again) {
		((EditText) modify.findViewById(R.id.et_psw_layout)).setText(old);
		((EditText) modify.findViewById(R.id.et_psw_layout_new)).setText(pwd);
		((EditText) modify.findViewById(R.id.et_psw_layout_new2)).setText(again);
		modify.findViewById(R.id.okBtn).performClick();
	}
}
