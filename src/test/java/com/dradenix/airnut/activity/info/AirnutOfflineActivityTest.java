/*
 * Checks the path from an offline station's home to adding it again. The stub server marks station
 * 5002 offline and the AQI home's second card (index 1) is opened. The offline notice's action
 * must then start AirnutAddActivity with that station's id, generation 3 and the replace-Wi-Fi
 * config source.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

public class AirnutOfflineActivityTest extends StationTestCase {

	/**
	 * A station that has stopped reporting says so on its home; the notice screen it opens leads
	 * to adding the same device again, to replace its Wi-Fi.
	 */
	@Test
	public void anOfflineStationLeadsToAddingItAgain() throws Exception {
		StubServer.store().goOffline(5002);
		MainAirInfoActivity station = openStationHome(1);
		TextView location = station.findViewById(R.id.node_location_text);
		// The offline text appears only after the home's data arrives, so it is polled rather than
		// read once.
		waitFor(() -> station.getString(R.string.home_node_offline).equals(location.getText().toString()));
		location.performClick();
		Intent intent = nextStarted();
		assertEquals(AirnutOfflineActivity.class.getName(), intent.getComponent().getClassName());
		AirnutOfflineActivity offline = open(AirnutOfflineActivity.class, intent);

		offline.findViewById(R.id.myaccount_account_right_text).performClick();
		Intent add = nextStarted();
		assertEquals(AirnutAddActivity.class.getName(), add.getComponent().getClassName());
		// This is the same id marked offline above, so the add flow targets the existing device.
		assertEquals(5002, add.getLongExtra("station-id", 0));
		assertEquals(3, add.getIntExtra("generation", 0));
		assertEquals("config_replace_nut_wifi", add.getStringExtra("config_from"));
	}
}
