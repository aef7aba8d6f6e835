/*
 * Checks the Wi-Fi check step of setup, started with generation AIRNUT_ONE_S, station-id 5001 and
 * a config_from of config_replace_nut_wifi. With no network, Next only shows a toast. After
 * joinWifi and a tap on the status text, the network name is shown and Next opens
 * ConfigNutWifiPwdActivity, carrying generation and config_from forward.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.DeviceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigNutWifiClzActivityTest extends DeviceTestCase {

	/**
	 * Started by its intent: without Wi-Fi, Next asks for a network; once the phone is on one the
	 * screen names it and Next opens the password step; close ends the setup screens.
	 */
	@Test
	public void wifiShownThenPasswordStep() throws Exception {
		login(OWNER);
		Intent start = new Intent().putExtra("generation", DeviceType.AIRNUT_ONE_S.getValue()).putExtra("station-id", 5001L)
				.putExtra("config_from", "config_replace_nut_wifi");
		ConfigNutWifiClzActivity wifi = start(ConfigNutWifiClzActivity.class, start);
		wifi.findViewById(R.id.next_button).performClick();
		assertEquals(wifi.getString(R.string.please_connect_available_wifi_first), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wifi).getNextStartedActivity());

		joinWifi("Home");
		// The status text is tapped after joining so that the screen reads the network again
		// before the checks.
		wifi.findViewById(R.id.wifi_status_textview).performClick();
		assertTrue(((TextView) wifi.findViewById(R.id.wifi_status_textview)).getText().toString().contains("Home"));
		wifi.findViewById(R.id.next_button).performClick();
		Intent next = shadowOf(wifi).getNextStartedActivity();
		assertEquals(ConfigNutWifiPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DeviceType.AIRNUT_ONE_S.getValue(), next.getIntExtra("generation", 0));
		assertEquals("config_replace_nut_wifi", next.getStringExtra("config_from"));

		// close_button must finish this screen.
		wifi.findViewById(R.id.close_button).performClick();
		assertTrue(wifi.isFinishing());
	}
}
