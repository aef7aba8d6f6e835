/*
 * Tests the public station ranking screen opened from the add-station hub. One test fills the stub
 * with stations and checks that the list loads fifteen at a time. It scrolls to the end to pull
 * the next page, then checks the order by score. The other test opens the screen with no network
 * and checks the toast and the pull-to-refresh container's state.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.RankStation;
import com.dradenix.airnut.view.PullToFreshContainer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankStationActivityTest extends DeviceTestCase {

	/** Public stations are ranked by score, fifteen at a time; scrolling to the end brings the rest. */
	@Test
	public void rankIsPagedBestFirst() throws Exception {
		agreeToPrivacy();
		login(OWNER);
		// Sixteen more stations are activated; with those the stub already holds, the full ranking
		// has 18 entries.
		activateStations("排行站", 16);
		AddNutStationActivity hub = start(AddNutStationActivity.class, new Intent().putExtra("airnut_size", 2));
		hub.findViewById(R.id.rl_station_rank).performClick();
		Intent toRank = shadowOf(hub).getNextStartedActivity();
		assertEquals(RankStationActivity.class.getName(), toRank.getComponent().getClassName());

		RankStationActivity rank = start(RankStationActivity.class, toRank);
		ListView list = (ListView) rank.findViewById(R.id.listview);
		// The loading footer is counted by the adapter, so it is subtracted to count stations
		// only; the first page holds 15.
		assertTrue(passTime(3000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 15));
		// Selecting the last row, the footer, reaches the end of the list and triggers loading of
		// the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		// The second page adds the remaining 3, for 18 in all.
		assertTrue(passTime(3000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 18));
		// Each adjacent pair must be in non-increasing score (sc) order, across the page boundary
		// too.
		for (int i = 1; i < 18; i++) {
			assertTrue(((RankStation) list.getAdapter().getItem(i - 1)).sc >= ((RankStation) list.getAdapter().getItem(i)).sc);
		}
	}

	/** Opened while offline, the rank says the network is out and its pull container comes back to rest. */
	@Test
	public void offlineOpeningEndsTheRefresh() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the phone as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		RankStationActivity rank = start(RankStationActivity.class);
		// One simulated second lets the failed load post its toast and reset the container.
		idleFor(1000);

		assertEquals(rank.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
		PullToFreshContainer container = (PullToFreshContainer) rank.findViewById(R.id.personal_msg_pulltofresh);
		// state is private, so it is read by reflection; STATE_IDLE means the refresh spinner was
		// released.
		assertEquals(PullToFreshContainer.STATE_IDLE, (int) ReflectionHelpers.getField(container, "state"));
	}
}
