/*
 * Checks the location step of device setup, whose progress is read from the screen's locationState
 * field: 3 once an address is set, and 2 when the phone has no position. Three paths are covered:
 * a located phone going on to the Wi-Fi step, an address entered by hand through
 * AddressForManualActivity and AddCityForAddressActivity, and a sport device that needs Bluetooth
 * on before BleDeviceScanActivity opens. Results between activities are handed back by hand with
 * receiveResult, using each finished activity's result code and intent.
 */
package com.dradenix.airnut.activity.plus;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.option.AddCityForAddressActivity;
import com.dradenix.airnut.activity.option.AddressForManualActivity;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigNutLocationActivityTest extends DeviceTestCase {

	/** The phone is located, the address is kept for the station, and Next opens the Wi-Fi step. */
	@Test
	public void locatedPhoneGoesOnToTheWifiStep() throws Exception {
		login(OWNER);
		joinWifi("Home");
		// The screen later shows "北京东城区东四北大街107号", where 北京 appears once even though it is given
		// twice among the place arguments.
		placePhone(39.9312, 116.4352, "北京", "北京", "东城区", "东四北大街", "107号");
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_TWO.getValue());
		ConfigNutLocationActivity screen = start(ConfigNutLocationActivity.class, start);
		// locationState reaches 3 asynchronously, after the position has been turned into an
		// address.
		assertTrue(passTime(3000, () -> screen.locationState == 3));
		assertEquals("北京东城区东四北大街107号", ((TextView) screen.findViewById(R.id.location_address_text)).getText().toString());
		// The located district is also stored in Gl's config address, which is kept for the
		// station.
		assertEquals("东城区", Gl.getConfigAddress().district);
		screen.findViewById(R.id.next_button).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConfigNutWifiPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DeviceType.AIRNUT_TWO.getValue(), next.getIntExtra("generation", 0));
	}

	/**
	 * Without a fix the user sets the address by hand: a city from the list, then the detail; the
	 * location step takes it and lets Next on. An empty detail is refused first.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void addressSetByHandThroughTheCityList() throws Exception {
		// This test runs under the zh-rCN qualifier, and the expected texts below are checked
		// under it.
		login(OWNER);
		joinWifi("Home");
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_ONE_S.getValue());
		ConfigNutLocationActivity screen = start(ConfigNutLocationActivity.class, start);
		// No placePhone call is made here, so the screen starts in state 2, without a position.
		assertEquals(2, screen.locationState);
		screen.findViewById(R.id.settings_button).performClick();
		// settings_button opens a dialog, and its positive answer starts manual entry for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		ShadowActivity.IntentForResult toManual = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(AddressForManualActivity.class.getName(), toManual.intent.getComponent().getClassName());
		// The plain queue also holds this start, and draining it keeps later reads of that queue
		// limited to new starts.
		shadowOf(screen).getNextStartedActivity();

		AddressForManualActivity manual = start(AddressForManualActivity.class, toManual.intent);
		manual.findViewById(R.id.ll_address_click).performClick();
		ShadowActivity.IntentForResult toCity = shadowOf(manual).getNextStartedActivityForResult();
		AddCityForAddressActivity cities = start(AddCityForAddressActivity.class, toCity.intent);
		((EditText) cities.findViewById(R.id.et_city_name)).setText("上海");
		GridView grid = (GridView) cities.findViewById(R.id.gv_search_city);
		assertTrue(grid.getAdapter().getCount() > 0);
		// The grid must list at least one city for the typed name, and the first entry is picked,
		// which closes the city list.
		grid.performItemClick(null, 0, 0);
		assertTrue(cities.isFinishing());
		shadowOf(manual).receiveResult(toCity.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// The manual screen shows the picked city with a prefix: "中国" followed by "上海".
		assertEquals("中国上海", ((TextView) manual.findViewById(R.id.tv_adds_manual_address)).getText().toString());

		manual.findViewById(R.id.rl_adds_finished).performClick();
		// An empty detail field is refused with the address_info_enter_district toast, and the
		// manual screen stays open.
		assertEquals(manual.getString(R.string.address_info_enter_district), ShadowToast.getTextOfLatestToast());
		((EditText) manual.findViewById(R.id.et_adds_detail)).setText("静安区南京西路1266号");
		manual.findViewById(R.id.rl_adds_finished).performClick();
		assertTrue(manual.isFinishing());
		shadowOf(screen).receiveResult(toManual.intent, shadowOf(manual).getResultCode(), shadowOf(manual).getResultIntent());
		assertEquals(3, screen.locationState);
		// The location text joins the manual address and the detail: "中国上海" plus "静安区南京西路1266号".
		assertEquals("中国上海静安区南京西路1266号", ((TextView) screen.findViewById(R.id.location_address_text)).getText().toString());
		screen.findViewById(R.id.next_button).performClick();
		assertEquals(ConfigNutWifiPwdActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A sport device needs Bluetooth: with it off, Next asks to switch it on; once the user has,
	 * the scan opens.
	 */
	@Test
	public void sportDeviceAsksForBluetoothBeforeScanning() throws Exception {
		login(OWNER);
		enableBluetooth();
		// Bluetooth is enabled and then switched off, so the adapter exists but is off when the
		// screen runs.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		placePhone(39.9312, 116.4352, "北京", "北京", "东城区", "东四北大街", "107号");
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_SPORT.getValue());
		ConfigNutLocationActivity screen = start(ConfigNutLocationActivity.class, start);
		assertTrue(passTime(3000, () -> screen.locationState == 3));
		screen.findViewById(R.id.next_button).performClick();
		// With Bluetooth off, Next starts nothing and instead shows a dialog titled
		// bluetooth_please_open.
		assertNull(shadowOf(screen).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.bluetooth_please_open), ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
		// Here dialog_negative, not dialog_positive, is the button that goes on to the system
		// enable request.
		ask.findViewById(R.id.dialog_negative).performClick();
		ShadowActivity.IntentForResult enable = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(screen).getNextStartedActivity();

		// The adapter is switched on before the result arrives. The screen then opens the scan,
		// still carrying the original generation AIRNUT_SPORT.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(screen).receiveResult(enable.intent, Activity.RESULT_OK, null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BleDeviceScanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DeviceType.AIRNUT_SPORT.getValue(), next.getIntExtra("generation", 0));
	}
}
