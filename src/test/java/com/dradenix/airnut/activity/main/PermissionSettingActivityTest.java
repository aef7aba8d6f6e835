/*
 * Checks the permission screen for station 5001 opened with visible status 1. The first choice of
 * the hidden option is cancelled, and the test checks that nothing changed on the server or on
 * screen. A second, confirmed choice must update both the stub server and AccountKeeper's kept
 * station, then close the screen.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.content.Intent;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PermissionSettingActivityTest extends OwnerTestCase {

	/**
	 * The owner's station is public; choosing "hidden" asks first (cancel keeps it public), and
	 * once confirmed the server and the kept station are private and the screen closes.
	 */
	@Test
	public void ownerHidesTheStation() throws Exception {
		login(OWNER);
		PermissionSettingActivity activity = Robolectric.buildActivity(PermissionSettingActivity.class,
				new Intent().putExtra("station-id", 5001L).putExtra("visible_status", 1)).setup().get();
		// With visible_status 1 the first option's icon is the one shown.
		assertTrue(activity.findViewById(R.id.excellent_icon).isShown());
		assertFalse(activity.findViewById(R.id.hidden_icon).isShown());

		tap(activity.findViewById(R.id.hidden_layout));
		Dialog ask = ShadowDialog.getLatestDialog();
		tap(ask.findViewById(R.id.dialog_negative));
		// After cancel, the store still holds 1, so the dialog itself sent nothing.
		assertEquals(1, StubServer.store().visibility(5001));
		assertTrue(activity.findViewById(R.id.excellent_icon).isShown());

		tap(activity.findViewById(R.id.hidden_layout));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
		// The screen only finishes after the server's answer, hence the wait rather than a direct
		// check.
		waitFor(activity::isFinishing);
		assertEquals(3, StubServer.store().visibility(5001));
		// The change must also reach the locally kept station, not only the server.
		assertEquals(3, AccountKeeper.getInstance().getStationById(5001).visible);
	}
}
