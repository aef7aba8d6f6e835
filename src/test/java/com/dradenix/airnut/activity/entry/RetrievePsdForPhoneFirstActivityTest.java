/*
 * Tests the three-screen phone reset. The first screen checks the phone number and starts the
 * second for a result, passing the number in the "phonenum" extra. The second checks the SMS code
 * and starts the third, where the new password is typed twice. The dialog confirming the reset
 * closes the third screen. The test then delivers RESULT_OK back up the chain, second and then
 * first, and each must finish when it receives it. The second test shows that each screen refuses
 * bad input on its own.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RetrievePsdForPhoneFirstActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Phone, then the SMS code, then the new password twice: the password is reset and the three screens close. */
	@Test
	public void threeStepResetByPhone() throws Exception {
		RetrievePsdForPhoneFirstActivity first = Robolectric.buildActivity(RetrievePsdForPhoneFirstActivity.class).setup().get();
		((EditText) first.findViewById(R.id.skin_phone_num)).setText("13800000002");
		first.findViewById(R.id.skin_phone_verify).performClick();
		ShadowActivity firstShadow = shadowOf(first);
		// The IntentForResult is kept in an array so the waitFor lambda can store what it removes
		// from the first screen's queue.
		ShadowActivity.IntentForResult[] toSecond = new ShadowActivity.IntentForResult[1];
		waitFor(() -> (toSecond[0] = firstShadow.getNextStartedActivityForResult()) != null);
		assertEquals("13800000002", toSecond[0].intent.getStringExtra("phonenum"));

		ActivityController<RetrievePsdForPhoneSecondActivity> secondController =
				Robolectric.buildActivity(RetrievePsdForPhoneSecondActivity.class, toSecond[0].intent).setup();
		RetrievePsdForPhoneSecondActivity second = secondController.get();
		((EditText) second.findViewById(R.id.skin_phone_code)).setText(StubServer.store().smsCode("13800000002"));
		second.findViewById(R.id.skin_phone_verify).performClick();
		// The third screen is read without waiting, so the code check is expected to start it
		// within the click.
		ShadowActivity.IntentForResult toThird = shadowOf(second).getNextStartedActivityForResult();

		RetrievePsdForPhoneThirdActivity third = Robolectric.buildActivity(RetrievePsdForPhoneThirdActivity.class, toThird.intent).setup().get();
		((EditText) third.findViewById(R.id.password_edit)).setText("newpass2");
		((EditText) third.findViewById(R.id.password_commit_edit)).setText("newpass2");
		third.findViewById(R.id.okBtn).performClick();
		// The test waits until the dialog with a neutral button is up, because it appears only
		// after the asynchronous reset reply.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutral) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_skin_reset_pass_content),
				((TextView) done.findViewById(R.id.dialog_message)).getText().toString());
		done.findViewById(R.id.dialog_neutral).performClick();
		assertTrue(third.isFinishing());
		// After the reset the store no longer holds this number's code, so a code works only once.
		assertNull(StubServer.store().smsCode("13800000002"));

		// Robolectric does not return results by itself. Handing RESULT_OK to the second screen,
		// and then to the first, shows how each screen reacts to the one after it finishing.
		shadowOf(second).receiveResult(toThird.intent, Activity.RESULT_OK, null);
		assertTrue(second.isFinishing());
		shadowOf(first).receiveResult(toSecond[0].intent, Activity.RESULT_OK, null);
		assertTrue(first.isFinishing());
		secondController.pause().stop().destroy();
	}

	/** A bad phone and a short code are caught on their screens; an unregistered phone gets no code. */
	@Test
	public void mistakesAreCaughtOnEachStep() throws Exception {
		RetrievePsdForPhoneFirstActivity first = Robolectric.buildActivity(RetrievePsdForPhoneFirstActivity.class).setup().get();
		TextView error = (TextView) first.findViewById(R.id.errorMsg);
		((EditText) first.findViewById(R.id.skin_phone_num)).setText("1380000");
		first.findViewById(R.id.skin_phone_verify).performClick();
		assertEquals(app.getString(R.string.skin_binding_phone_num_tips), error.getText().toString());

		((EditText) first.findViewById(R.id.skin_phone_num)).setText("13900000009");
		first.findViewById(R.id.skin_phone_verify).performClick();
		// A number that is well formed but unregistered reaches the server, which refuses it with
		// a toast, and no second screen starts.
		waitFor(() -> app.getString(R.string.retrieve_pass_for_login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(first).getNextStartedActivityForResult());

		ActivityController<RetrievePsdForPhoneSecondActivity> secondController = Robolectric.buildActivity(
				RetrievePsdForPhoneSecondActivity.class, new Intent().putExtra("phonenum", "13800000002")).setup();
		RetrievePsdForPhoneSecondActivity second = secondController.get();
		((EditText) second.findViewById(R.id.skin_phone_code)).setText("12");
		second.findViewById(R.id.skin_phone_verify).performClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.errorMsg).getVisibility());
		assertEquals(app.getString(R.string.account_verify_code_lengh),
				((TextView) second.findViewById(R.id.errorMsg)).getText().toString());
		assertNull(shadowOf(second).getNextStartedActivityForResult());
		assertFalse(second.isFinishing());
		secondController.pause().stop().destroy();
	}
}
