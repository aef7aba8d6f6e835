/*
 * Drives the email password-retrieval screen for the signed-in seeded user. An empty submit must
 * put a prompt in the tip text. A filled submit must reach the server's record for account 10001
 * and raise a dialog that names the address, and dismissing that dialog closes the screen.
 */
package com.dradenix.airnut.activity.owner;

import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindPwdByEmailActivityTest extends OwnerTestCase {

	/** Started by its intent: an empty field is refused; an address is sent and a dialog names it. */
	@Test
	public void addressIsSent() throws Exception {
		logIn(MOBILE);
		FindPwdByEmailActivity find = Robolectric.buildActivity(FindPwdByEmailActivity.class).setup().get();
		find.findViewById(R.id.find_pwd_email_submit_btn).performClick();
		// Checked right after the click with no wait, so the empty-field refusal must happen on
		// the screen, before any request is sent.
		assertEquals(find.getString(R.string.pls_input_email), ((TextView) find.findViewById(R.id.find_pwd_email_tip_text)).getText().toString());

		((EditText) find.findViewById(R.id.find_pwd_email_et)).setText("guo@example.org");
		find.findViewById(R.id.find_pwd_email_submit_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutral) != null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()
				.contains("guo@example.org"));
		assertEquals("guo@example.org", StubServer.store().account(10001).get("email"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutral).performClick();
		assertTrue(find.isFinishing());
	}
}
