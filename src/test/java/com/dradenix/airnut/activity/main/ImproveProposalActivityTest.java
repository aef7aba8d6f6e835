/*
 * Robolectric tests of the improve-advice screen, reached as a user reaches it. The helper logs
 * in, opens a station home and waits for the owner name. It then taps the improve banner and
 * builds the started activity from the captured intent. It returns only once the share button is
 * shown, so each test reads views already bound to the station. One test checks a station with
 * alarms and what its share passes on; the other checks the good-air state.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.data.ShareData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImproveProposalActivityTest extends OwnerTestCase {

	private ImproveProposalActivity openFromStationHome(String mobile, String stationId) throws Exception {
		login(mobile);
		StationHomeActivity home = Robolectric.buildActivity(StationHomeActivity.class,
				new Intent().putExtra("station-id", stationId)).setup().get();
		TextView owner = (TextView) home.findViewById(R.id.tv_station_owner_name);
		// Waiting for a non-empty owner name ensures the station home has loaded its data before
		// the banner is tapped.
		waitFor(() -> owner.getText().length() > 0);
		pass(100);
		tap(home.findViewById(R.id.iv_improve_bg));
		// The tap only records the start request; the advice activity is built by hand from that
		// intent, so its extras carry the station chosen above.
		Intent intent = shadowOf(home).getNextStartedActivity();
		ImproveProposalActivity activity = Robolectric.buildActivity(ImproveProposalActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(R.id.iv_share_right).isShown());
		return activity;
	}

	/**
	 * The advice of a station with stale air: its alarms, the ways to improve and the life tips;
	 * share hands them on with the screenshot.
	 */
	@Test
	public void adviceOfAStationAndItsShare() throws Exception {
		ImproveProposalActivity activity = openFromStationHome(OTHER, "5003");
		assertEquals("书房", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
		assertNotNull(scrollTo((ListView) activity.findViewById(R.id.lv_alarm_items), "二氧化碳浓度偏高"));
		assertNotNull(scrollTo((ListView) activity.findViewById(R.id.lv_improve_hints), "建议开窗通风"));
		assertNotNull(scrollTo((ListView) activity.findViewById(R.id.lv_life_hints), "定时通风"));
		assertFalse(activity.findViewById(R.id.rl_air_good).isShown());

		tap(activity.findViewById(R.id.iv_share_right));
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		// The share extra is JSON. Decoding it into ShareData lets the test check that the text
		// begins with the first alarm and that the screenshot file is not empty.
		ShareData data = new Gson().fromJson(share.getStringExtra("share_data"), ShareData.class);
		assertTrue(data.mContent.startsWith("二氧化碳浓度偏高"));
		assertTrue(new File(data.mImagePath).length() > 0);
	}

	/** A station without alarms says its air is good. */
	@Test
	public void goodAirSaysSo() throws Exception {
		ImproveProposalActivity activity = openFromStationHome(OWNER, "5001");
		assertTrue(activity.findViewById(R.id.rl_air_good).isShown());
		assertFalse(activity.findViewById(R.id.ll_alarm_items).isShown());
	}
}
