/*
 * Robolectric test of the detail chart screen. It builds the activity for PM2.5, with a station id
 * given as a long extra, and waits for the line chart's data. It then simulates a tap near the
 * chart's right edge. The detail labels are checked against the stub server's newest PM2.5 for
 * that station.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.data.enumdata.DETAIL_INFO_TYPE;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

public class MainDetailInfoActivityTest extends OwnerTestCase {

	/**
	 * The PM2.5 history of the station named in the intent (not the current one) is charted; a
	 * tap on its newest point shows that reading.
	 */
	@Test
	public void chartsTheHistoryOfTheGivenStation() throws Exception {
		login(OWNER);
		MainDetailInfoActivity activity = Robolectric.buildActivity(MainDetailInfoActivity.class, new Intent()
				.putExtra("enum_type", DETAIL_INFO_TYPE.PM25).putExtra("station-id", 5002L)).setup().get();
		LineChart chart = (LineChart) activity.findViewById(R.id.home_chart);
		waitFor(() -> chart.getData() != null);
		assertEquals(activity.getString(R.string.main_oneword) + activity.getString(R.string.pm25),
				((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
		// The pass lets the chart settle before its width and height are read for the touch point.
		pass(2500);

		// Two pixels in from the right edge at half height aims at the newest point. A down and an
		// up 50 ms apart make a tap.
		float x = chart.getWidth() - 2, y = chart.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The shown value is the stub's latest PM2.5 for 5002, cut to an int.
		assertEquals(String.valueOf((int) StubServer.store().latestPm25(5002)),
				((TextView) activity.findViewById(R.id.detail_value)).getText().toString());
		assertEquals(activity.getString(R.string.pm25), ((TextView) activity.findViewById(R.id.type_label)).getText().toString());
	}
}
