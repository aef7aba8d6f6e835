/*
 * Tests the multi-device detection screen for a station host that has sensor nodes added on the
 * stub server. Each test seeds nodes and opens the screen, either from the station home's menu or
 * directly with its extras. It then pauses Robolectric's choreographer, so animation frames come
 * only as the looper clock advances. Finally it polls the rendered rows with runUntil until every
 * device reaches its final status. rows forces a measure and layout of the RecyclerView before
 * reading its children, because without a layout pass it has no child views to read.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class Airnut2DectActivityTest extends StationTestCase {

	/**
	 * "Detect now" on the home of a host with two sensor nodes detects the host and each node,
	 * lists every device's result, then counts to 100 and closes.
	 */
	@Test
	public void aHostAndItsTwoNodesAreDetectedOneByOne() throws Exception {
		// Two nodes under the living-room host, so the list should hold three rows: the host
		// first, then both nodes.
		StubServer.store().addNode(LIVING_ROOM, 6, "PM2.5子机");
		StubServer.store().addNode(LIVING_ROOM, 7, "CO₂子机");
		MainAirInfoActivity station = openStationHome(0);
		tapSetting(station, R.id.tv_check);
		Intent intent = nextStarted();
		assertEquals(Airnut2DectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(LIVING_ROOM, intent.getLongExtra("station-id", 0));
		assertEquals("客厅", intent.getStringExtra("station-name"));
		// Paused before the screen opens, so its self-restarting animations cannot run frames on
		// their own during setup().
		framesFollowTheClock();
		Airnut2DectActivity detect = open(Airnut2DectActivity.class, intent);
		RecyclerView list = detect.findViewById(R.id.list_detect);

		// Right after opening, every row is still pending. The expected text is the list's
		// toString of "name status" rows.
		assertEquals("[客厅 检测中..., PM2.5子机 检测中..., CO₂子机 检测中...]", rows(list).toString());
		runUntil(() -> rows(list).toString().equals("[客厅 检测完毕, PM2.5子机 检测完毕, CO₂子机 检测完毕]"));
		// The screen finishes only after all rows are done, and by then the counter must read
		// exactly 100.
		runUntil(detect::isFinishing);
		assertEquals("100", ((TextView) detect.findViewById(R.id.tv_count)).getText().toString());
	}

	/**
	 * A node that has stopped reporting is listed as offline and not detected; in the first
	 * station's setup the screen cannot be left, and at the end it opens the station home.
	 */
	@Test
	public void anOfflineNodeIsSkippedAndTheFirstStationCannotBeLeft() throws Exception {
		long pm25 = StubServer.store().addNode(LIVING_ROOM, 6, "PM2.5子机");
		long co2 = StubServer.store().addNode(LIVING_ROOM, 7, "CO₂子机");
		// Only the CO₂ node goes offline, so it alone shows the offline status and keeps it while
		// the others finish.
		StubServer.store().goOffline(co2);
		logIn();
		openHome();
		framesFollowTheClock();
		// The screen is opened with a node id and station-first set. The first row still shows the
		// host's name, not the station-name passed here.
		Airnut2DectActivity detect = open(Airnut2DectActivity.class, new Intent().putExtra("station-id", LIVING_ROOM)
				.putExtra("station-node-id", pm25).putExtra("generation", 6).putExtra("station-name", "PM2.5子机")
				.putExtra("station-first", true));
		RecyclerView list = detect.findViewById(R.id.list_detect);
		assertEquals("[客厅 检测中..., PM2.5子机 检测中..., CO₂子机 设备已离线]", rows(list).toString());

		// With station-first, the back button only shows a tip toast and leaves the screen open.
		detect.findViewById(R.id.tv_back).performClick();
		assertFalse(detect.isFinishing());
		assertEquals(detect.getString(R.string.detect_first_station_back_tip), ShadowToast.getTextOfLatestToast());

		runUntil(() -> rows(list).toString().equals("[客厅 检测完毕, PM2.5子机 检测完毕, CO₂子机 设备已离线]"));
		runUntil(detect::isFinishing);
		// Unlike the menu path, the first-station flow ends by starting the station home.
		assertEquals(MainAirInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The screen's pulse animations restart themselves: its frames come only as the clock runs. */
	private static void framesFollowTheClock() {
		ShadowChoreographer.setPaused(true);
	}

	private static List<String> rows(RecyclerView list) {
		// The width spec is exactly 720 and the height at most 1280. Only rows laid out within
		// this height become children, so a longer list could come back cut short.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row is read as name, a space, then status, the same shape as the expected
			// strings in the tests.
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText() + " "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.tv_status)).getText());
		}
		return rows;
	}
}
