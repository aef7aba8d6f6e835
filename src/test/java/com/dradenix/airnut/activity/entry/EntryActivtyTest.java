/*
 * Tests the older entry screen. On start it registers the device in the background, then its login
 * button hands over to LoginAndRegistActivity showing LoginFragment and closes itself.
 */
package com.dradenix.airnut.activity.entry;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryActivtyTest extends AppTestCase {

	/** The older entry registers the device, then its login button opens the login screen. */
	@Test
	public void registersTheDeviceAndOpensTheLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		EntryActivty entry = Robolectric.buildActivity(EntryActivty.class).setup().get();
		// Registration runs asynchronously, so the test waits until AccountKeeper holds a
		// non-empty registration code before checking it.
		waitFor(() -> !AccountKeeper.getRegCode().isEmpty());
		// The saved code must be all digits; an empty string or any letter would fail this match.
		assertTrue(AccountKeeper.getRegCode().matches("\\d+"));
		View login = entry.findViewById(R.id.login_btn);
		assertEquals(View.VISIBLE, login.getVisibility());

		login.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginAndRegistActivity.class.getName(), next.getComponent().getClassName());
		// The "fragment" extra carries the fragment's class name, and LoginAndRegistActivity uses
		// it to choose the form it shows.
		assertEquals(LoginFragment.class.getName(), next.getStringExtra("fragment"));
		assertTrue(entry.isFinishing());
	}
}
