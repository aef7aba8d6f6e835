/*
 * Opens the history chart from the home's PM2.5 reading and checks what it shows. The chart's
 * selected point drives the title time and the value text. Before any drag, the value is compared
 * with the server's latest PM2.5. The test then drags the chart with synthetic touch events and
 * expects the title time to change. dragShown draws the chart after each move, so every move is
 * handled on a rendered frame.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryDataChartActivityTest extends OwnerTestCase {

	private static String text(HistoryDataChartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger drag along the chart, shown frame by frame as it moves. */
	private static void dragShown(View chart, float x0, float x1) {
		// All events share one down time, and their event times are 16 ms apart.
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: with x0 at 100 and x1 at 220, each move adds 12 px and reaches 220
			// at i = 10, while y stays at 100.
			chart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 100, 0));
			look(chart);
		}
		// The up event comes at t + 176, 16 ms after the last move at t + 160.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x1, 100, 0));
		look(chart);
	}

	/**
	 * The PM2.5 reading of the home opens its history chart at the latest reading; dragging the
	 * chart selects an older one, and share hands the chart to the share dialog.
	 */
	@Test
	public void historyChartOfAReading() throws Exception {
		login(OWNER);
		MainAirInfoActivity home = Robolectric.buildActivity(MainAirInfoActivity.class).setup().get();
		waitFor(() -> home.findViewById(R.id.pm25_value) != null);
		pass(100);
		tap(home.findViewById(R.id.pm25_pull));
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The home's PM2.5 reading opens the chart with show-id 2.
		assertEquals(2, intent.getIntExtra("show-id", 0));

		HistoryDataChartActivity activity = Robolectric.buildActivity(HistoryDataChartActivity.class, intent).setup().get();
		waitFor(() -> activity.dataPoints.size() > 0);
		// Gives the chart time to settle on the latest point before it is drawn and read.
		pass(2000);
		look(activity.chartView);
		// The shown value is the server's latest PM2.5 cut to an int.
		assertEquals(String.valueOf((int) StubServer.store().latestPm25(5001)), text(activity, R.id.value_text));
		assertEquals(activity.getString(R.string.history_indoor_prefix) + "PM2.5", text(activity, R.id.title_bar_name));
		String latestTime = text(activity, R.id.title_bar_time);

		dragShown(activity.chartView, 100, 220);
		// Only a change of time is required, not any particular point.
		assertNotEquals(latestTime, text(activity, R.id.title_bar_time));

		tap(activity.findViewById(R.id.add_house));
		assertEquals(ShareDialogActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
