package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.widget.ListView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.RankStation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankStationActivityTest extends DeviceTestCase {

	/** Public stations are ranked by score, fifteen at a time; scrolling to the end brings the rest. */
	@Test
	public void rankIsPagedBestFirst() throws Exception {
		agreeToPrivacy();
		login(OWNER);
		activateStations("排行站", 16);
		AddNutStationActivity hub = start(AddNutStationActivity.class, new Intent().putExtra("airnut_size", 2));
		hub.findViewById(R.id.rl_station_rank).performClick();
		Intent toRank = shadowOf(hub).getNextStartedActivity();
		assertEquals(RankStationActivity.class.getName(), toRank.getComponent().getClassName());

		RankStationActivity rank = start(RankStationActivity.class, toRank);
		ListView list = (ListView) rank.findViewById(R.id.listview);
		assertTrue(passTime(3000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 15));
		list.setSelection(list.getAdapter().getCount() - 1);
		assertTrue(passTime(3000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 18));
		for (int i = 1; i < 18; i++) {
			assertTrue(((RankStation) list.getAdapter().getItem(i - 1)).sc >= ((RankStation) list.getAdapter().getItem(i)).sc);
		}
	}
}
