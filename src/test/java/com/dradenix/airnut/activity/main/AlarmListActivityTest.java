/*
 * Exercises the alarm list against the stub server for station 5001. Each change the screen saves
 * shows a toast. saved waits for the running toast count to reach n, then compares the server's
 * alarms, written as t/l/il/p in the order alarm sets them, and lets 500 ms pass. The first test
 * reaches the screen through the home's settings popup. The second seeds two alarms with
 * AlarmClockForSetRequest and opens the screen with only the station id.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.AlarmClockForSetRequest;
import com.dradenix.airnut.net.data.Alarm;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmListActivityTest extends OwnerTestCase {

	/** Waits for the screen to confirm its n-th change, and checks what the server keeps. */
	private static void saved(int n, String... alarms) throws Exception {
		// The toast count is cumulative over the test, so n must rise by one with each saved
		// change.
		waitFor(() -> ShadowToast.shownToastCount() == n);
		assertEquals(Arrays.asList(alarms), StubServer.store().alarms(5001));
		pass(500);
	}

	/**
	 * From the home's settings popup: an alarm is added at 7:30 (every day, expanded), its
	 * weekend unchecked and saved as it collapses, switched off, moved to 8:05 and removed; the
	 * server keeps the list after each step.
	 */
	@Test
	public void alarmsAddedEditedSwitchedAndRemoved() throws Exception {
		login(OWNER);
		MainAirInfoActivity home = Robolectric.buildActivity(MainAirInfoActivity.class).setup().get();
		waitFor(() -> home.findViewById(R.id.pm25_value) != null);
		tap(home.findViewById(R.id.title_station));
		tap(home.settingPopup.getContentView().findViewById(R.id.tv_alarm));
		Intent intent = shadowOf(home).getNextStartedActivity();
		AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(R.id.alarm_title).isShown());

		tap(activity.findViewById(R.id.title_oper_text));
		Dialog picker = ShadowDialog.getLatestDialog();
		TimePicker time = (TimePicker) picker.findViewById(R.id.alarm_timePicker);
		// 7:30 is 7 * 60 + 30 = 450 minutes, the first field of the saved string.
		time.setCurrentHour(7);
		time.setCurrentMinute(30);
		tap(picker.findViewById(R.id.dialog_positive));
		// A new alarm starts with days 127, il 1 and switched on.
		saved(1, "450/127/1/1");

		ListView list = (ListView) activity.findViewById(R.id.alarms);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		// The new alarm's row starts expanded, with its edit area shown.
		assertTrue(row.findViewById(R.id.alarm_edit).isShown());
		tap(row.findViewById(R.id.sunday));
		tap(row.findViewById(R.id.saturday));
		// Tapping the content collapses the row, and the collapse saves the day change: unchecking
		// Sunday and Saturday takes days from 127 to 62.
		tap(row.findViewById(R.id.content_layout));
		saved(2, "450/62/1/1");

		// The switch changes only the last field, from 1 to 0.
		tap(list.getChildAt(0).findViewById(R.id.switch_button_wrapper));
		saved(3, "450/62/1/0");

		tap(list.getChildAt(0).findViewById(R.id.time_text));
		picker = ShadowDialog.getLatestDialog();
		time = (TimePicker) picker.findViewById(R.id.alarm_timePicker);
		time.setCurrentHour(8);
		time.setCurrentMinute(5);
		tap(picker.findViewById(R.id.dialog_positive));
		// 8:05 is 8 * 60 + 5 = 485 minutes; the days and the switch state are kept.
		saved(4, "485/62/1/0");

		tap(list.getChildAt(0).findViewById(R.id.arrow_icon));
		// The removal is checked on the server and in the list together.
		waitFor(() -> StubServer.store().alarms(5001).isEmpty() && list.getChildCount() == 0);
		assertTrue(activity.findViewById(R.id.alarm_title).isShown());
	}
	/** Of two alarms, the first is removed: the other stays on the server as it was saved. */
	@Test
	public void removingAnAlarmLeavesTheOtherAsSaved() throws Exception {
		login(OWNER);
		// A one-element array lets the anonymous callback store its result. Either a response or
		// an error ends the wait.
		Object[] done = new Object[1];
		AlarmClockForSetRequest set = new AlarmClockForSetRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), 5001, new RequestCallback<MojiBaseResp>() {
					public void onRequestErr(Throwable e) {
						done[0] = e;
					}

					public void onRequestSucceed(MojiBaseResp resp) {
						done[0] = resp;
					}
				});
		// 7:20 is 440 minutes with days 62 and switched on; 21:10 is 1270 minutes with days 127
		// and switched off.
		set.setAlarms(Arrays.asList(alarm(7 * 60 + 20, 62, 1), alarm(21 * 60 + 10, 127, 0)));
		set.doRequest();
		waitFor(() -> done[0] != null);
		AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class,
				new Intent().putExtra("station-id", 5001L)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.alarms);
		waitFor(() -> list.getChildCount() == 2);

		// Removes the first row, the 7:20 alarm, and leaves the 21:10 one unchanged as
		// 1270/127/1/0.
		tap(list.getChildAt(0).findViewById(R.id.arrow_icon));
		saved(1, "1270/127/1/0");
		assertEquals(1, list.getChildCount());
		assertEquals(Arrays.asList("1270/127/1/0"), StubServer.store().alarms(5001));
	}

	/**
	 * il is always 1 here, which is the third field of every expected string.
	 */
	private static Alarm alarm(int minutes, int days, int on) {
		Alarm alarm = new Alarm();
		alarm.t = minutes;
		alarm.l = days;
		alarm.il = 1;
		alarm.p = on;
		return alarm;
	}
}
