/*
 * Runs the single-station detection screen to completion against the stub server. The first test
 * starts detection from the home's settings popup and records the station's reading count. It then
 * lets up to 45 s of clock pass until the screen finishes, and expects exactly one new reading and
 * a changed time label on the home. The second test opens the screen directly for first-time
 * station 5002 and checks that back is refused until the end.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetectAtOnceActivityTest extends OwnerTestCase {

	/**
	 * Detect now from the home: the station measures, the progress runs to 100 and the screen
	 * closes with the result; the home shows the new reading.
	 */
	@Test
	public void detectionRunsToItsResult() throws Exception {
		login(OWNER);
		MainAirInfoActivity home = Robolectric.buildActivity(MainAirInfoActivity.class).setup().get();
		waitFor(() -> home.findViewById(R.id.pm25_value) != null);
		TextView time = (TextView) home.findViewById(R.id.distance_time);
		// The label must not already show that text, or the final wait would pass without proving
		// anything.
		assertFalse("刚刚".equals(time.getText().toString()));
		// Counted before the detection so the increase can be checked as exactly one.
		int readings = StubServer.store().readingCount(5001);
		tap(home.findViewById(R.id.title_station));
		tap(home.settingPopup.getContentView().findViewById(R.id.tv_check));
		Intent intent = shadowOf(home).getNextStartedActivity();

		DetectAtOnceActivity activity = Robolectric.buildActivity(DetectAtOnceActivity.class, intent).setup().get();
		TextView percent = (TextView) activity.findViewById(R.id.percent_text);
		passUntil(activity::isFinishing, 45000);
		assertEquals("100", percent.getText().toString());
		assertEquals("检测完成", ShadowToast.getTextOfLatestToast());
		assertEquals(readings + 1, StubServer.store().readingCount(5001));
		waitFor(() -> "刚刚".equals(time.getText().toString()));
	}

	/** A first-time station's detection cannot be left early; at its end the home opens. */
	@Test
	public void firstDetectionKeepsTheUserUntilDone() throws Exception {
		login(OWNER);
		DetectAtOnceActivity activity = Robolectric.buildActivity(DetectAtOnceActivity.class, new Intent()
				.putExtra("station-id", 5002L).putExtra("station-first", true).putExtra("generation", 3)).setup().get();
		pass(3000);
		// After 3 s of detection, back shows the rest tip and keeps the screen open.
		activity.onBackPressed();
		assertEquals("空气果正在检测，请休息一会儿", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		passUntil(activity::isFinishing, 45000);
		assertEquals(MainAirInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(StubServer.store().readingCount(5002) > 72);
	}
}
