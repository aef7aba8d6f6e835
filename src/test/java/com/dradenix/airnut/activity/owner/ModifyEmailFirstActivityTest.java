/*
 * Walks the two-step email change. The first screen compares the typed address with the one from
 * its intent extra, and only on a match finishes and starts the second screen. The second screen
 * binds the new address on the server and confirms it in a dialog.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyEmailFirstActivityTest extends OwnerTestCase {

	/** Started by its intent: the current address must be typed again, then the new one is bound. */
	@Test
	public void currentAddressThenNewOne() throws Exception {
		logIn(MOBILE);
		Intent start = new Intent().putExtra("email", "old@example.org");
		ModifyEmailFirstActivity first = Robolectric.buildActivity(ModifyEmailFirstActivity.class, start).setup().get();
		EditText current = first.findViewById(R.id.et_verify_email_num);
		current.setText("other@example.org");
		first.findViewById(R.id.but_verify_email).performClick();
		// A mismatch is refused on screen without a request, and the first screen stays open.
		assertEquals("邮箱错误，请重新输入", ((TextView) first.findViewById(R.id.errorMsg)).getText().toString());
		current.setText("old@example.org");
		first.findViewById(R.id.but_verify_email).performClick();
		assertTrue(first.isFinishing());

		// The second screen is built from the intent the first one started, so it gets whatever
		// extras the first passed on.
		Intent next = shadowOf(first).getNextStartedActivity();
		ModifyEmailSecondActivity second = Robolectric.buildActivity(ModifyEmailSecondActivity.class, next).setup().get();
		((EditText) second.findViewById(R.id.et_modify_email_num)).setText("new@example.org");
		second.findViewById(R.id.but_modify_email).performClick();
		// The stored email is polled first and the dialog second, so each condition is met before
		// the assertion that depends on it.
		waitFor(() -> "new@example.org".equals(StubServer.store().account(10001).get("email")));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutral) != null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()
				.contains("new@example.org"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutral).performClick();
		assertTrue(second.isFinishing());
	}
}
