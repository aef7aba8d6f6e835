/*
 * Tests the push settings screen against settings the stub store keeps under TOKEN, with no user
 * signed in. Each test waits for the server's settings to load before touching switches, then
 * leaves the screen with pause, stop and destroy to make it save. The store then shows a switch
 * turned off as "2" and one left on as "1", and a reopened screen or the settings row reads those
 * values back.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradenix.airnut.R;
import com.dradenix.airnut.push.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushSettingActivityTest extends OwnerTestCase {

	/** The device's push token: no push client id, registration code or identifier here. */
	private static final String TOKEN = "";

	/** From settings: the server's settings load; a switch and a time changed are saved on leaving. */
	@Test
	public void settingsLoadAndChangesAreSavedWhenLeaving() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// This header view opens the push settings screen; its intent is then replayed into a new
		// activity.
		setting.findViewById(R.id.head_setting_right_tv_fman).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		ActivityController<PushSettingActivity> controller = Robolectric.buildActivity(PushSettingActivity.class, intent).setup();
		PushSettingActivity push = controller.get();
		TextView tomorrowTime = push.findViewById(R.id.tvTommorowTime);
		// 20:00 appearing as tomorrow's time is the sign that the server's settings have loaded;
		// today's 07:30 and its checked switch come from the same load.
		waitFor(() -> "20:00".equals(tomorrowTime.getText().toString()));
		assertEquals("07:30", ((TextView) push.findViewById(R.id.tvTodayTime)).getText().toString());
		ToggleButton today = push.findViewById(R.id.tbTodayPush);
		assertTrue(today.isChecked());

		// Today's switch goes from on to off, which the store later records as "2".
		today.performClick();
		push.findViewById(R.id.rlTommorowTime).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(1);
		picker.findViewById(R.id.pushTimeConfirm).performClick();
		// After confirm, the wheel picks show at once as 21:30, before anything is saved.
		assertEquals("21:30", tomorrowTime.getText().toString());

		controller.pause().stop().destroy();
		// The save is a request, so the store is polled until the new time arrives. nextPushSwitch
		// stays "1" because tomorrow's switch was left alone, and msgPushSwitch is "1" because the
		// master was never turned off.
		waitFor(() -> "21:30".equals(StubServer.store().pushSetting(TOKEN).get("nextPushTime")));
		Map<String, String> saved = StubServer.store().pushSetting(TOKEN);
		assertEquals("2", saved.get("todayPushSwitch"));
		assertEquals("1", saved.get("nextPushSwitch"));
		assertEquals("1", saved.get("msgPushSwitch"));
	}

	/**
	 * The master switch turns every kind of push off and locks it; turning off the last kind turns
	 * the master off too. Leaving saves it all, and the settings row then says push is off.
	 */
	@Test
	public void masterSwitchGovernsEveryKind() throws Exception {
		// Settings is built first, so it can be resumed at the end to reread the saved state for
		// its push row.
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
		ActivityController<PushSettingActivity> controller = Robolectric.buildActivity(PushSettingActivity.class).setup();
		PushSettingActivity push = controller.get();
		ToggleButton master = push.findViewById(R.id.tbPushStatus);
		ToggleButton today = push.findViewById(R.id.tbTodayPush);
		ToggleButton tomorrow = push.findViewById(R.id.tbTommorrowPush);
		ToggleButton warning = push.findViewById(R.id.tbWarningPush);
		// Waiting for pushSetting makes the clicks below act on the loaded settings rather than on
		// the screen's starting state.
		waitFor(() -> push.pushSetting != null);

		master.performClick();
		assertFalse(today.isChecked() || tomorrow.isChecked() || warning.isChecked());
		assertFalse(today.isEnabled());
		master.performClick();
		assertTrue(today.isChecked() && tomorrow.isChecked() && warning.isChecked());
		today.performClick();
		tomorrow.performClick();
		// Warning is still on, so one kind stays enabled and the master remains on.
		assertTrue(master.isChecked());
		warning.performClick();
		assertFalse(master.isChecked());

		controller.pause().stop().destroy();
		waitFor(() -> "2".equals(StubServer.store().pushSetting(TOKEN).get("msgPushSwitch")));
		assertEquals("2", StubServer.store().pushSetting(TOKEN).get("warnPushSwitch"));
		setting.pause().resume();
		// Pausing and resuming settings must show the saved master switch, which is now off.
		assertEquals("已关闭", ((TextView) setting.get().findViewById(R.id.tvPushStatus)).getText().toString());
	}
	/** Tomorrow's push switched off and saved stays off when the screen opens again. */
	@Test
	public void savedSwitchesShowAgain() throws Exception {
		ActivityController<PushSettingActivity> controller = Robolectric.buildActivity(PushSettingActivity.class).setup();
		waitFor(() -> controller.get().pushSetting != null);
		// Only tomorrow's switch changes; the master stays on because today and warning are still
		// on.
		controller.get().findViewById(R.id.tbTommorrowPush).performClick();
		controller.pause().stop().destroy();
		waitFor(() -> "2".equals(StubServer.store().pushSetting(TOKEN).get("nextPushSwitch")));

		PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
		waitFor(() -> again.pushSetting != null);
		assertTrue(((ToggleButton) again.findViewById(R.id.tbPushStatus)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.tbTommorrowPush)).isChecked());
	}
}
