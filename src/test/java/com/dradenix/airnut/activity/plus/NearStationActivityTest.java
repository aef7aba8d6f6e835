/*
 * Tests the nearby-stations list reached from the add-station hub. The phone is placed at fixed
 * coordinates, the hub's near-station row is tapped, and the started list screen is opened with
 * that intent. The list's entries are then checked by id in order, and tapping one opens that
 * station's card.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.widget.ListView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.StationCardActivity;
import com.dradenix.airnut.net.data.NearStation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearStationActivityTest extends DeviceTestCase {

	/** Around the phone's place the listed stations nearby show, nearest first; one opens its card. */
	@Test
	public void stationsAroundThePhone() throws Exception {
		// The privacy agreement is accepted first, as in the rank test, before the hub is opened.
		agreeToPrivacy();
		login(OWNER);
		placePhone(39.9300, 116.4300, "北京", "北京", "东城区", "东四北大街", "100号");
		// airnut_size is passed as 2 to the hub, as in the rank test.
		AddNutStationActivity hub = start(AddNutStationActivity.class, new Intent().putExtra("airnut_size", 2));
		hub.findViewById(R.id.rl_near_station).performClick();
		Intent toNear = shadowOf(hub).getNextStartedActivity();
		assertEquals(NearStationActivity.class.getName(), toNear.getComponent().getClassName());

		NearStationActivity near = start(NearStationActivity.class, toNear);
		ListView list = (ListView) near.findViewById(R.id.lv_find_near_station);
		// Waits until the list holds exactly the two stub stations near these coordinates.
		assertTrue(passTime(3000, () -> list.getAdapter().getCount() == 2));
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			ids.add((long) ((NearStation) list.getAdapter().getItem(i)).id);
		}
		assertEquals(5001L, (long) ids.get(0));
		assertEquals(5002L, (long) ids.get(1));
		// Position 1 is the second row, so the card must open for 5002, the farther station.
		list.performItemClick(null, 1, 1);
		Intent card = shadowOf(near).getNextStartedActivity();
		assertEquals(StationCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(5002L, card.getLongExtra("station-id", 0));
	}
}
