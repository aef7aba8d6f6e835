/*
 * Drives the addition of a Bluetooth sport device through the shared helper scanAndConnect. It
 * sets up the owner, Bluetooth and a config address, starts AirnutAddActivity and
 * BleDeviceScanActivity, makes a SportDevice advertise, taps it in the list, and keeps it
 * answering until the scan screen starts naming. The first test checks that intent and the
 * StubServer store. The second goes on through NameForNutActivity and ConfigSuccessActivity to
 * NutCtrl's station list.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.bleconn.bluetooth.SportDevice;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.net.info.NutHomeNode;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BleDeviceScanActivityTest extends DeviceTestCase {

	/**
	 * The scan finds the sport device; tapped, it is connected, tells its sensor kind, and is
	 * activated on the server by its address; naming follows and the add screens close.
	 */
	@Test
	public void scannedSportDeviceIsConnectedActivatedAndNamed() throws Exception {
		// The count is taken before activation, so the check below proves that exactly one station
		// was added.
		int before = StubServer.store().stationCount();
		Intent next = scanAndConnect();
		assertEquals(NameForNutActivity.class.getName(), next.getComponent().getClassName());
		// The scan was started as AIRNUT_SPORT, but naming receives AIRNUT_SPORT_PM25, the kind
		// learned from the connected device.
		assertEquals(DeviceType.AIRNUT_SPORT_PM25.getValue(), next.getIntExtra("generation", 0));
		// The MAC is passed on without colons: "C8:FD:19:00:12:34" becomes "C8FD19001234".
		assertEquals("C8FD19001234", next.getStringExtra("DEVICE_MAC"));
		assertEquals(before + 1, StubServer.store().stationCount());
		assertEquals("北城小果的空气果", StubServer.store().stationName(next.getLongExtra("station-id", 0)));
		// Activation must close both the scan screen and the add screen that opened before it.
		assertTrue(scan.isFinishing());
		assertTrue(add.isFinishing());
	}

	/** Named and then refreshed on the done screen, the new device joins the station list by its address. */
	@Test
	public void namedSportDeviceJoinsTheStationList() throws Exception {
		NameForNutActivity naming = start(NameForNutActivity.class, scanAndConnect());
		naming.findViewById(R.id.btn_finish).performClick();
		assertTrue(passTime(3000, () -> shadowOf(naming).peekNextStartedActivity() != null));
		ConfigSuccessActivity done = start(ConfigSuccessActivity.class, shadowOf(naming).getNextStartedActivity());
		Thread.sleep(600);
		done.findViewById(R.id.setting_station_refresh).performClick();
		// After the refresh, NutCtrl's current station is the new device, matched by its MAC, and
		// that same station object is in the list.
		NutHomeNode station = NutCtrl.getInstance().getCurStation();
		assertEquals("C8FD19001234", station.mac);
		assertTrue(NutCtrl.getInstance().getStationList().contains(station));
	}

	/**
	 * These fields are set by scanAndConnect and read by the first test after it returns, so each
	 * test gets fresh screens.
	 */
	private AirnutAddActivity add;
	private BleDeviceScanActivity scan;

	/** The owner adds a sport device: the scan finds it, and it is tapped, connected and activated. */
	private Intent scanAndConnect() throws Exception {
		login(OWNER);
		enableBluetooth();
		NutAddress address = new NutAddress();
		address.province = "";
		address.city = "北京";
		address.district = "东城区";
		address.street = "东四北大街";
		address.streetNumber = "107号";
		// The address is set before AirnutAddActivity starts, so it is already in place when the
		// device is activated.
		Gl.setConfigAddress(address);
		add = start(AirnutAddActivity.class);

		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_SPORT.getValue());
		scan = start(BleDeviceScanActivity.class, start);
		// Services started by the screen are run here, before the device advertises, and again
		// after the tap, so the scan and the connection actually proceed.
		runStartedServices();
		SportDevice device = new SportDevice("C8:FD:19:00:12:34", "AirnutSport");
		device.advertise();
		// The list must be visible at once, and after idleFor(100) it must hold exactly one row,
		// for the advertised device.
		RecyclerView list = (RecyclerView) scan.findViewById(R.id.device_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		idleFor(100);
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).performClick();
		runStartedServices();
		device.acceptConnection();
		// answer is called on each poll, so the device keeps replying until the naming screen is
		// started, within the 5000 passed to passTime.
		assertTrue(passTime(5000, () -> {
			device.answer();
			return shadowOf(scan).peekNextStartedActivity() != null;
		}));

		return shadowOf(scan).getNextStartedActivity();
	}
}
