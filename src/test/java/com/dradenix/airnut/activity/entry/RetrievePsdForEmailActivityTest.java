/*
 * Tests email password retrieval. submit opens the screen, types an email, and submits. A known
 * email leads to a dialog saying the mail was sent, and its positive button closes the screen. An
 * unknown email shows the server's message in the screen's error view, and the screen stays open.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RetrievePsdForEmailActivityTest extends AppTestCase {

	private static RetrievePsdForEmailActivity submit(String email) {
		RetrievePsdForEmailActivity screen = Robolectric.buildActivity(RetrievePsdForEmailActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.retrieve_email_input)).setText(email);
		screen.findViewById(R.id.submit_btn).performClick();
		return screen;
	}

	/** The request goes out and its dialog tells the mail is sent; its button closes the screen. */
	@Test
	public void retrievalMailIsSentAndSaidSo() throws Exception {
		RetrievePsdForEmailActivity screen = submit("haishang@example.com");
		// The expected text is read from the app's resources by its fixed numeric id, so the check
		// follows the resource rather than a copy of the text.
		String sent = RuntimeEnvironment.getApplication().getString(2131362183);
		// The test waits until the dialog is showing and its message view exists, because the
		// dialog appears only after the asynchronous reply.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(sent, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_positive).performClick();
		// The positive button does more than dismiss the dialog: it finishes the whole retrieval
		// screen.
		assertTrue(screen.isFinishing());
	}

	/** An unknown email is told on the screen, which stays open. */
	@Test
	public void unknownEmailIsToldOnTheScreen() throws Exception {
		RetrievePsdForEmailActivity screen = submit("nobody@example.com");
		TextView error = (TextView) screen.findViewById(R.id.error_content);
		// The error view starts hidden; it becomes visible once the failure reply arrives, so the
		// test waits on that rather than on a toast.
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("用户名不存在", error.getText().toString());
		assertEquals(false, screen.isFinishing());
	}
}
