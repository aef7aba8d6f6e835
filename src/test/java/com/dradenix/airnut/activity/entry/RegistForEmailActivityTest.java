/*
 * Tests email registration. register opens the screen, fills in email, nickname and password, and
 * submits. A full form should create one account in StubServer's store, log that user in with the
 * email as both account and user-info email, and open MainAirInfoActivity. An empty nickname is
 * refused on the screen before any request is made.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistForEmailActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the screen so the caller can check whether it finishes after the asynchronous
	 * registration.
	 */
	private RegistForEmailActivity register(String email, String nickname, String password) {
		RegistForEmailActivity screen = Robolectric.buildActivity(RegistForEmailActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.email_input)).setText(email);
		((EditText) screen.findViewById(R.id.nickname_input)).setText(nickname);
		((EditText) screen.findViewById(R.id.password_input)).setText(password);
		screen.findViewById(R.id.regist_submit_btn).performClick();
		return screen;
	}

	/** Registering by email logs the new user in and opens the stations screen. */
	@Test
	public void registerByEmailLogsIn() throws Exception {
		RegistForEmailActivity screen = register("xiaoman@example.com", "小满", "abc123");

		Intent[] main = new Intent[1];
		// Registration answers asynchronously, so the test waits for the started intent and keeps
		// it in the array.
		waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainAirInfoActivity.class.getName(), main[0].getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// One account beyond the store's starting two was created.
		assertEquals(3, StubServer.store().accountCount());
		assertEquals("xiaoman@example.com", AccountKeeper.getInstance().getAccount());
		assertEquals("xiaoman@example.com", AccountKeeper.getInstance().getMojiUserInfo().email);
	}

	/** An empty nickname is caught on the screen; nothing is sent. */
	@Test
	public void emptyNicknameIsAskedFor() {
		register("xiaoman@example.com", "", "abc123");
		// The nickname check runs synchronously on click, so the toast is read without waiting.
		assertEquals(app.getString(R.string.nickname_null_pro), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The count stays at two and nothing starts, which shows no request reached the server.
		assertEquals(2, StubServer.store().accountCount());
	}
}
