/*
 * Tests the detect-mode chooser for two stations whose state decides which mode applies. Station
 * 5001, as the stub server holds it, uses manual intervals, so only the intervals row leads
 * anywhere. Station 5002 is first set to fifteen-minute detection through a direct request and
 * marked as running on battery. After that, the automatic row is the active one and saves slower
 * intervals on the server.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.view.View;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.CheckTimeForSetRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectDetectModeActivityTest extends DeviceTestCase {

	/** A station on mains detects as set by hand: the intervals screen opens, automatic is not offered. */
	@Test
	public void onMainsTheIntervalsAreSetByHand() throws Exception {
		login(OWNER);
		SelectDetectModeActivity mode = start(SelectDetectModeActivity.class, new Intent().putExtra("station-id", 5001L));
		assertEquals(View.VISIBLE, mode.findViewById(R.id.manual_mode_check).getVisibility());
		assertEquals(View.GONE, mode.findViewById(R.id.auto_mode_check).getVisibility());
		// Automatic mode is not offered here, so its row starts nothing.
		mode.findViewById(R.id.auto_mode_row).performClick();
		assertNull(shadowOf(mode).getNextStartedActivity());

		mode.findViewById(R.id.time_setting_row).performClick();
		Intent next = shadowOf(mode).getNextStartedActivity();
		assertEquals(CheckTimeSettingFirstActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5001L, next.getLongExtra("station-id", 0));
	}

	/**
	 * A station on its battery, detecting every fifteen minutes, is put in the power-saving
	 * automatic mode: hourly by day, two-hourly by night.
	 */
	@Test
	public void onBatteryAutomaticModeSavesPower() throws Exception {
		login(OWNER);
		final boolean[] set = new boolean[1];
		// Sets station 5002 to detect every 900 seconds, fifteen minutes, before the screen opens.
		// The array flag is how the callback reports success.
		new CheckTimeForSetRequest("" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(), 5002, "900", "900",
				"82800", "28800", new RequestCallback<MojiBaseResp>() {
					@Override
					public void onRequestErr(Throwable e) {
					}

					@Override
					public void onRequestSucceed(MojiBaseResp resp) {
						set[0] = resp.ok();
					}
				}).doRequest();
		assertTrue(passTime(3000, () -> set[0]));
		// Sets battery to "60" on NutCtrl's current station before the screen reads it, which puts
		// the screen in the battery case.
		NutCtrl.getInstance().getCurStation().battery = "60";
		SelectDetectModeActivity mode = start(SelectDetectModeActivity.class, new Intent().putExtra("station-id", 5002L));
		assertEquals(View.VISIBLE, mode.findViewById(R.id.auto_mode_check).getVisibility());
		// In the battery case, the manual intervals row is the one that starts nothing.
		mode.findViewById(R.id.time_setting_row).performClick();
		assertNull(shadowOf(mode).getNextStartedActivity());

		mode.findViewById(R.id.auto_mode_row).performClick();
		assertTrue(passTime(3000, () -> "已设置为节能模式".equals(ShadowToast.getTextOfLatestToast())));
		// Automatic mode saves 3600 seconds, one hour, by day and 7200 seconds, two hours, by
		// night.
		assertEquals("3600", StubServer.store().stationOptions(5002).get("checkTime"));
		assertEquals("7200", StubServer.store().stationOptions(5002).get("nightTime"));
	}
}
