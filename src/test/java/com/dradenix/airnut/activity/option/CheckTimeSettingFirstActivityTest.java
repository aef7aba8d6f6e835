/*
 * Checks the station detect-interval screen against the stub server. The first screen loads
 * station 5001's day and night intervals, and a click on the day row starts the second screen for
 * a result. A list pick there saves through the server and finishes the second screen. That result
 * is handed back by hand, so the first screen updates its day row and dayIndex.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckTimeSettingFirstActivityTest extends DeviceTestCase {

	/**
	 * The station's day and night intervals are shown; picking fifteen minutes for the day saves it
	 * with the night interval kept, and the first screen shows it.
	 */
	@Test
	public void dayIntervalChosenAndSaved() throws Exception {
		login(OWNER);
		CheckTimeSettingFirstActivity first = start(CheckTimeSettingFirstActivity.class, new Intent().putExtra("station-id", 5001L));
		TextView day = (TextView) first.findViewById(R.id.day_interval_value);
		TextView night = (TextView) first.findViewById(R.id.night_interval_value);
		// The intervals arrive asynchronously, so the day text is polled for up to 3000 ms before
		// the night text is read once.
		assertTrue(passTime(3000, () -> "1小时".equals(day.getText().toString())));
		assertEquals("2小时", night.getText().toString());

		first.findViewById(R.id.day_check_time_row).performClick();
		ShadowActivity.IntentForResult toSecond = shadowOf(first).getNextStartedActivityForResult();
		// The second screen learns which option is current through the CheckTimeIndex extra.
		assertEquals(3, toSecond.intent.getIntExtra("CheckTimeIndex", -1));
		CheckTimeSettingSecondActivity second = start(CheckTimeSettingSecondActivity.class, toSecond.intent);
		ListView options = (ListView) second.findViewById(R.id.option_list);
		// Position 1 is the second option, fifteen minutes, which is saved as 900 seconds. The
		// night value stays 7200 seconds, the two hours shown before.
		options.performItemClick(null, 1, 1);
		assertTrue(passTime(3000, second::isFinishing));
		assertEquals("900", StubServer.store().stationOptions(5001).get("checkTime"));
		assertEquals("7200", StubServer.store().stationOptions(5001).get("nightTime"));

		// Robolectric does not route results between separately built activities, so the second
		// screen's result code and intent are delivered to the first one explicitly.
		shadowOf(first).receiveResult(toSecond.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		assertEquals("15分钟", day.getText().toString());
		assertEquals(1, first.dayIndex);
	}
}
