/*
 * Tests the screen shown after a station is configured. The station's address, its name and a
 * refresh are edited in turn on one ConfigSuccessActivity. Each edit opens the child screen by
 * hand with the queued intent and drives it. Where a result is expected, the test feeds that
 * result back. The test then checks both the screen text and the stub server.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.DetectAtOnceActivity;
import com.dradenix.airnut.activity.option.AddressManageActivity;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigSuccessActivityTest extends DeviceTestCase {

	/** The screen takes taps at most every half second (of the phone's wall clock). */
	private static void pauseBetweenTaps() throws InterruptedException {
		Thread.sleep(600);
	}

	/**
	 * On the done screen the address is set again by locating, the name is changed, and refresh
	 * starts a detection that knows the address changed.
	 */
	@Test
	public void addressAndNameEditedThenRefreshDetects() throws Exception {
		login(OWNER);
		// The phone's location is set here so that the locate row on the address screen resolves
		// to this street address.
		placePhone(39.9400, 116.4200, "北京", "北京", "东城区", "交道口南大街", "20号");
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_TWO.getValue())
				.putExtra("station-id", 5002L).putExtra("station-name", "卧室");
		ConfigSuccessActivity done = start(ConfigSuccessActivity.class, start);
		assertEquals("卧室", ((TextView) done.findViewById(R.id.setting_station_name)).getText().toString());

		pauseBetweenTaps();
		done.findViewById(R.id.setting_station_location).performClick();
		// The address screen is opened for a result; its result is delivered by hand below.
		ShadowActivity.IntentForResult toAddress = shadowOf(done).getNextStartedActivityForResult();
		// The same start is also drained from the plain started-activity queue, so the later
		// refresh check reads the detection intent and not this one.
		shadowOf(done).getNextStartedActivity();
		assertEquals(AddressManageActivity.class.getName(), toAddress.intent.getComponent().getClassName());
		AddressManageActivity address = start(AddressManageActivity.class, toAddress.intent);
		address.findViewById(R.id.locate_row).performClick();
		// Gives the location lookup 100 ms to fill the address before it is confirmed.
		idleFor(100);
		address.findViewById(R.id.right_btn).performClick();
		assertTrue(passTime(3000, address::isFinishing));
		// Robolectric does not return results between separately started activities, so the
		// address screen's result is passed to the done screen directly.
		shadowOf(done).receiveResult(toAddress.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		// The label and the stored address are the city, district, street and number joined
		// without separators.
		assertEquals("北京东城区交道口南大街20号", ((TextView) done.findViewById(R.id.setting_station_location)).getText().toString());
		assertEquals("北京东城区交道口南大街20号", StubServer.store().stationAddress(5002));

		pauseBetweenTaps();
		done.findViewById(R.id.setting_station_name).performClick();
		Intent toName = shadowOf(done).getNextStartedActivityForResult().intent;
		// Drained for the same reason as the address start above.
		shadowOf(done).getNextStartedActivity();
		NameForNutActivity naming = start(NameForNutActivity.class, toName);
		assertEquals("卧室", ((EditText) naming.findViewById(R.id.et_name)).getText().toString());
		((EditText) naming.findViewById(R.id.et_name)).setText("主卧");
		naming.findViewById(R.id.btn_finish).performClick();
		assertTrue(passTime(3000, () -> shadowOf(naming).peekNextStartedActivity() != null));
		assertEquals("主卧", StubServer.store().stationName(5002));
		// The naming screen goes forward to a fresh done screen carrying the new name, so that
		// instance is checked, not the original.
		ConfigSuccessActivity named = start(ConfigSuccessActivity.class, shadowOf(naming).getNextStartedActivity());
		assertEquals("主卧", ((TextView) named.findViewById(R.id.setting_station_name)).getText().toString());

		pauseBetweenTaps();
		// Refresh is tapped on the original done screen; it must start the detection and finish
		// itself.
		done.findViewById(R.id.setting_station_refresh).performClick();
		Intent detect = shadowOf(done).getNextStartedActivity();
		assertEquals(DetectAtOnceActivity.class.getName(), detect.getComponent().getClassName());
		assertEquals(5002L, detect.getLongExtra("station-id", 0));
		// isUpdateAddress is true because the address was changed earlier on this screen.
		assertTrue(detect.getBooleanExtra("isUpdateAddress", false));
		assertTrue(done.isFinishing());
	}
}
