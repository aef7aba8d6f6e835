/*
 * Walks the rank screen's seven pollutant tabs and checks, for each, that four cities load in
 * ascending order with rank 1 on top. It then reverses the sort and shares the screen. Rows are
 * read by building them from each page's adapter, not from the rows on screen. The share step
 * checks the image file the screen writes and the intent it sends to the share dialog.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.ShareDialogActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AqiRankActivityTest extends AqiTestCase {

	/**
	 * The order must match the pager's pages: the loop asserts that clicking TABS[i] shows page i.
	 */
	private static final int[] TABS = {R.id.tab_aqi, R.id.tab_pm25, R.id.tab_pm10, R.id.tab_no2, R.id.tab_so2,
			R.id.tab_o3, R.id.tab_co};

	/**
	 * The rank opens on the AQI list of every city, cleanest first; each pollutant tab loads its
	 * own list, the sort button turns every list round, and the screen is shared as a picture.
	 */
	@Test
	public void everyPollutantRanksTheCitiesBothWaysAndTheRankIsShared() throws Exception {
		AqiMainActivity home = openHome();
		home.adapter.getFragment(0).getView().findViewById(R.id.rank).performClick();
		Intent intent = nextStarted();
		assertEquals(AqiRankActivity.class.getName(), intent.getComponent().getClassName());
		AqiRankActivity rank = open(AqiRankActivity.class, intent);

		for (int page = 0; page < TABS.length; page++) {
			rank.findViewById(TABS[page]).performClick();
			assertEquals(page, rank.viewPager.getCurrentItem());
			ListView list = list(rank, page);
			// Four rows is the full list for each pollutant; a partly loaded list would make the
			// order checks meaningless.
			waitFor(() -> list.getAdapter().getCount() == 4);
			assertEquals("1", row(list, 0, R.id.text_index));
			// Ascending values on the first page of each tab mean the lowest reading is ranked
			// first.
			assertTrue(value(list, 0) <= value(list, 1) && value(list, 1) <= value(list, 2) && value(list, 2) <= value(list, 3));
		}
		ListView aqi = list(rank, 0);
		int cleanest = value(aqi, 0);
		// Both ends are kept from AQI's ascending order, so the flip can be checked against them.
		int dirtiest = value(aqi, 3);

		// A single button reverses every page: AQI is checked by its ends, and CO only by its
		// direction.
		rank.findViewById(R.id.btn_sort).performClick();
		// After the flip the top row carries rank 4, so ranks follow the cities rather than the
		// row positions.
		assertEquals("4", row(aqi, 0, R.id.text_index));
		assertEquals(dirtiest, value(aqi, 0));
		assertEquals(cleanest, value(aqi, 3));
		ListView co = list(rank, 6);
		assertTrue(value(co, 0) >= value(co, 3));

		// Deleting first means a non-empty file afterwards can only have been written by this
		// share.
		sharedImage().delete();
		rank.findViewById(R.id.btn_share).performClick();
		Intent share = waitStarted();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		// -99 is the located city's id, passed to the share dialog.
		assertEquals(-99, share.getIntExtra("city_id", 0));
		assertTrue(sharedImage().length() > 0);
	}

	private static ListView list(AqiRankActivity rank, int page) {
		// Relies on scrollChildren holding the pages in tab order.
		return ((AqiRankFragment) rank.scrollChildren.get(page)).getView().findViewById(R.id.lv_aqi_rank);
	}

	private static String row(ListView list, int position, int id) {
		ListAdapter adapter = list.getAdapter();
		// A null convertView makes the adapter inflate a fresh row, so the text reflects the
		// adapter's current data and order.
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static int value(ListView list, int position) {
		// Throws NumberFormatException if the value cell holds anything but a plain integer.
		return Integer.parseInt(row(list, position, R.id.text_value));
	}
}
