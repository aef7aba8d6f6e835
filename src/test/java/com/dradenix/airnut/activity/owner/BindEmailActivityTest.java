/*
 * Goes from account settings to BindEmailActivity through the intent that settings starts. It
 * checks that a badly formatted address is caught on screen and that a good one is bound on the
 * stub server. A successful bind is confirmed by a dialog naming the address, and accepting that
 * dialog closes the screen.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

public class BindEmailActivityTest extends OwnerTestCase {

	/** From account settings: a badly written address is refused on screen, a good one is bound. */
	@Test
	public void emailIsBound() throws Exception {
		logIn(MOBILE);
		AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		settings.findViewById(R.id.account_setting_email_layout).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, intent).setup().get();
		EditText input = bind.findViewById(R.id.bind_email_input);

		// The address has no @, so it fails the format check and the error text appears on screen.
		input.setText("guo.example.org");
		bind.findViewById(R.id.bind_email_submit_button).performClick();
		TextView error = bind.findViewById(R.id.bind_email_error_text);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(bind.getString(R.string.error_email_format), error.getText().toString());

		input.setText("guo@example.org");
		bind.findViewById(R.id.bind_email_submit_button).performClick();
		// The bind answers asynchronously, so the test polls for the dialog that carries
		// dialog_message.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().contains("guo@example.org"));
		assertEquals("guo@example.org", StubServer.store().account(10001).get("email"));
		// Accepting the dialog finishes the bind screen.
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertTrue(bind.isFinishing());
	}
}
