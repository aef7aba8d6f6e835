/*
 * Tests the Wi-Fi setup screen for new devices against the stub server. Each test logs in, sets up
 * the phone (joined network, Wi-Fi off, or a fixed configuration address), and starts the activity
 * with a device generation and optional station or city extras. It types a password and taps
 * configure, then lets simulated time pass until the screen starts its next activity. It checks
 * that activity and its extras, and the stations, Wi-Fi and names the stub server holds. The
 * timeout test instead checks that nothing starts and that retry is offered once the round ends.
 */
package com.dradenix.airnut.activity.plus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.main.DetectAtOnceActivity;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ConfigNutWifiPwdActivityTest extends DeviceTestCase {

	/**
	 * Stores a fixed configuration address and coordinates through Gl, which the configuration
	 * flow reads; the province is deliberately left empty.
	 */
	private static void addressSet() {
		NutAddress address = new NutAddress();
		address.province = "";
		address.city = "北京";
		address.district = "东城区";
		address.street = "东四北大街";
		address.streetNumber = "107号";
		Gl.setConfigAddress(address);
		Gl.setConfigLatitude("39.9312");
		Gl.setConfigLongitude("116.4352");
	}

	/**
	 * Shared start-up for the simple cases: the password is typed into the field before any tap,
	 * so the configure click reads it.
	 */
	private ConfigNutWifiPwdActivity open(DeviceType type, String password) {
		// isAPDialog is static, so a value left by an earlier test would carry into this activity
		// unless it is cleared before every start.
		ConfigNutWifiPwdActivity.isAPDialog = false;
		// The screen takes the device kind as the integer value of the DeviceType under the
		// "generation" extra.
		Intent start = new Intent().putExtra("generation", type.getValue());
		ConfigNutWifiPwdActivity screen = start(ConfigNutWifiPwdActivity.class, start);
		((EditText) screen.findViewById(R.id.pwd_input_text)).setText(password);
		return screen;
	}

	/**
	 * The nut is given the home Wi-Fi and its code; the activation is asked again until the device
	 * has joined, and the new station (on that network) is named next. The password is kept for
	 * the network.
	 */
	@Test
	public void configuredNutIsActivatedOnceItJoinedTheNetwork() throws Exception {
		login(OWNER);
		joinWifi("Home");
		addressSet();
		// The count is taken first so the later assertion can prove exactly one station was added,
		// not just that some exist.
		int before = StubServer.store().stationCount();
		ConfigNutWifiPwdActivity screen = open(DeviceType.AIRNUT_TWO, "secret88");
		screen.findViewById(R.id.config_button).performClick();
		// passTime advances up to 10 s and polls; peek leaves the intent queued for the get below
		// to consume.
		assertTrue(passTime(10000, () -> shadowOf(screen).peekNextStartedActivity() != null));

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NameForNutActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(before + 1, StubServer.store().stationCount());
		// The new station's id travels in the "station-id" extra; the stub reports the unquoted
		// SSID it was configured with.
		assertEquals("Home", StubServer.store().stationWifi(next.getLongExtra("station-id", 0)));
		// The saved password is keyed by the SSID with its surrounding quotes, unlike the
		// station's Wi-Fi name above.
		assertEquals("secret88", AccountKeeper.getInstance().getWifiInfoByName("\"Home\"").pwd);
	}

	/**
	 * Replacing a station's nut (from its options) configures the new one on the same station: its
	 * Wi-Fi changes and a detection starts at once.
	 */
	@Test
	public void replacedNutJoinsTheSameStation() throws Exception {
		login(OWNER);
		joinWifi("Office");
		addressSet();
		int before = StubServer.store().stationCount();
		// The station id together with config_from set to "config_replace_nut_wifi" selects the
		// replace path instead of creating a station.
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_TWO.getValue()).putExtra("station-id", 5001L)
				.putExtra("config_from", "config_replace_nut_wifi");
		ConfigNutWifiPwdActivity.isAPDialog = false;
		ConfigNutWifiPwdActivity screen = start(ConfigNutWifiPwdActivity.class, start);
		((EditText) screen.findViewById(R.id.pwd_input_text)).setText("office-pass");
		screen.findViewById(R.id.config_button).performClick();
		assertTrue(passTime(10000, () -> shadowOf(screen).peekNextStartedActivity() != null));

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetectAtOnceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5001L, next.getLongExtra("station-id", 0));
		// The count is unchanged, so the replaced nut reused station 5001 and did not create a
		// second one.
		assertEquals(before, StubServer.store().stationCount());
		assertEquals("Office", StubServer.store().stationWifi(5001));
	}

	/**
	 * With the phone's Wi-Fi off the user is told so, and the nut never gets the network: the
	 * activation stays pending until the 60 s round ends and retry is offered. An empty password
	 * is first confirmed.
	 */
	@Test
	public void nutThatNeverJoinsTimesOutAfterAMinute() throws Exception {
		login(OWNER);
		addressSet();
		// Turning Wi-Fi off before the activity starts makes the screen show its Wi-Fi-off alert
		// on opening.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		int before = StubServer.store().stationCount();
		ConfigNutWifiPwdActivity screen = open(DeviceType.AIRNUT_ONE_S, "");
		// The alert is already showing right after open, so it comes from start-up and not from
		// the tap.
		AlertDialog wifiOff = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.phone_wifi_off), shadowOf(wifiOff).getMessage().toString());
		wifiOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		screen.findViewById(R.id.config_button).performClick();
		// With an empty password, the configure tap first opens a confirmation dialog, and its
		// positive button continues the configuration.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		TextView retry = (TextView) screen.findViewById(R.id.config_retry);
		// The condition must stay false for the first 30 s: the check flag isQcdchecked is still
		// set and retry is still hidden, so the round is pending.
		assertFalse(passTime(30000, () -> false == screen.isQcdchecked || retry.getVisibility() == View.VISIBLE));
		// A further 35 s brings the total to 65 s, past the 60 s round, so retry must be showing
		// by then.
		assertTrue(passTime(35000, () -> retry.getVisibility() == View.VISIBLE));
		assertEquals(screen.getString(R.string.retry), ((TextView) screen.findViewById(R.id.config_button)).getText().toString());
		assertEquals(before, StubServer.store().stationCount());
		// Nothing was started and no station was created, so a timeout leaves no partial state on
		// the server.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * The air cleaner pairs over the home Wi-Fi and is kept by the purifier SDK; named, it is bound
	 * to the account on the server and the device home opens.
	 */
	@Test
	public void airCleanerIsPairedNamedAndBound() throws Exception {
		login(OWNER);
		joinWifi("Home");
		addressSet();
		// city_id 1 must pass through to the naming screen unchanged.
		Intent start = new Intent().putExtra("generation", DeviceType.AIR_CLEANER.getValue()).putExtra("city_id", 1);
		ConfigNutWifiPwdActivity.isAPDialog = false;
		ConfigNutWifiPwdActivity screen = start(ConfigNutWifiPwdActivity.class, start);
		((EditText) screen.findViewById(R.id.pwd_input_text)).setText("secret88");
		screen.findViewById(R.id.config_button).performClick();
		// The cleaner pairs faster than the nut is activated, so 5 s of simulated time is enough
		// here.
		assertTrue(passTime(5000, () -> shadowOf(screen).peekNextStartedActivity() != null));

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NameForNutActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("city_id", 0));
		// The MAC in the DEVICE_MAC extra is the key shared by the purifier SDK and the stub
		// store.
		String mac = next.getStringExtra("DEVICE_MAC");
		assertNotNull(OznerDeviceManager.getInstance().getDevice(mac));

		// The naming screen is started with the exact intent the config screen produced, so it
		// sees the same MAC and city.
		NameForNutActivity naming = start(NameForNutActivity.class, next);
		((EditText) naming.findViewById(R.id.et_name)).setText("客厅净化器");
		naming.findViewById(R.id.btn_finish).performClick();
		assertTrue(passTime(3000, () -> shadowOf(naming).peekNextStartedActivity() != null));
		assertEquals(MainAirInfoActivity.class.getName(), shadowOf(naming).getNextStartedActivity().getComponent().getClassName());
		// The name must reach both the server binding and the SDK's device object.
		assertEquals("客厅净化器", StubServer.store().cleanerName(mac));
		assertEquals("客厅净化器", OznerDeviceManager.getInstance().getDevice(mac).getName());
	}
}
