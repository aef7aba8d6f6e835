/*
 * Tests the paging of a station's detection events, signed in as OTHER for station 5003. Pages
 * arrive ten at a time as the list is scrolled to its end. Scrolling to a text that no row holds
 * drives the list all the way down. The second test points the server property at an unreachable
 * path for one scroll and waits for the latest dialog to close. It then restores the property and
 * expects the same scroll to load the page.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckEventListActivityTest extends OwnerTestCase {

	/**
	 * A station's detection events come in pages of ten as the list is scrolled to its end; a
	 * reading of an event opens its history chart at the event's time.
	 */
	@Test
	public void eventsPagedAndOpenTheirChart() throws Exception {
		login(OTHER);
		CheckEventListActivity activity = Robolectric.buildActivity(CheckEventListActivity.class,
				new Intent().putExtra("station-id", 5003L)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.action_list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("检测事件", ((TextView) activity.findViewById(R.id.content_text)).getText().toString());
		View first = list.getChildAt(0);
		assertEquals("二氧化碳超标", ((TextView) first.findViewById(R.id.type)).getText().toString());

		// No row holds this text, so the scroll cannot stop early and reaches the end of the list.
		scrollTo(list, "no such text");
		waitFor(() -> list.getAdapter().getCount() == 20);

		// Back to the top, then pump, so the first row is laid out again as a child view.
		list.setSelection(0);
		pump();
		first = list.getChildAt(0);
		ListView readings = (ListView) first.findViewById(R.id.entity_list);
		View co2 = rowOf(findText(readings, "CO₂"));
		// performItemClick needs the row's adapter position, taken here from the view itself.
		readings.performItemClick(co2, readings.getPositionForView(co2), 0);
		Intent chart = shadowOf(activity).getNextStartedActivity();
		assertEquals(HistoryDataChartActivity.class.getName(), chart.getComponent().getClassName());
		// The CO₂ reading maps to show-id 1, while the home's PM2.5 reading opens show-id 2.
		assertEquals(1, chart.getIntExtra("show-id", 0));
		assertEquals(5003, chart.getLongExtra("station-id", 0));
		assertTrue(chart.getLongExtra("detectEventTime", 0) > 0);
	}

	/** A page that failed (server out of reach) does not end the paging: the next scroll loads it. */
	@Test
	public void failedPageIsLoadedOnTheNextScroll() throws Exception {
		login(OTHER);
		CheckEventListActivity activity = Robolectric.buildActivity(CheckEventListActivity.class,
				new Intent().putExtra("station-id", 5003L)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.action_list);
		waitFor(() -> list.getAdapter().getCount() == 10);

		String server = System.getProperty(StubServer.PROPERTY);
		// Only requests made after this change fail; the page already loaded stays.
		System.setProperty(StubServer.PROPERTY, server + "/unreachable");
		scrollTo(list, "no such text");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, list.getAdapter().getCount());
		// Restored before the retry, because the system property is global to the JVM.
		System.setProperty(StubServer.PROPERTY, server);

		scrollTo(list, "no such text");
		waitFor(() -> list.getAdapter().getCount() == 20);
	}
}
