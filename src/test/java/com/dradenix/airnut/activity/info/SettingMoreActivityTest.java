/*
 * Opens the More screen from the station home's settings popup and walks its rows. Two parallel
 * arrays pair each row id with the screen it must start. For every pair, the row must be visible,
 * and the started intent must carry the living-room station id and visible_status 1.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.AlarmListActivity;
import com.dradenix.airnut.activity.main.CheckEventListActivity;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.activity.main.PermissionSettingActivity;
import com.dradenix.airnut.activity.main.SweepCodeCardActivity;
import com.dradenix.airnut.activity.option.ManageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SettingMoreActivityTest extends StationTestCase {

	/** "More" in the station home's menu lists the station's rows, each opening its screen. */
	@Test
	public void eachRowOpensItsScreenForTheStation() throws Exception {
		MainAirInfoActivity station = openStationHome(0);
		tapSetting(station, R.id.tv_more);
		Intent intent = nextStarted();
		assertEquals(SettingMoreActivity.class.getName(), intent.getComponent().getClassName());
		SettingMoreActivity more = open(SettingMoreActivity.class, intent);

		// rows and screens are matched by index, so a new row needs its screen at the same
		// position.
		int[] rows = {R.id.msg_layout, R.id.alarm_layout, R.id.privilege_layout, R.id.gateway_layout, R.id.sweep_code_layout};
		Class<?>[] screens = {CheckEventListActivity.class, AlarmListActivity.class, PermissionSettingActivity.class,
				ManageActivity.class, SweepCodeCardActivity.class};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(View.VISIBLE, more.findViewById(rows[i]).getVisibility());
			more.findViewById(rows[i]).performClick();
			// Each click's intent is consumed before the next click, so a check never reads an
			// earlier row's start.
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(LIVING_ROOM, next.getLongExtra("station-id", 0));
			// A missing extra reads as the default 0 and fails this check.
			assertEquals(1, next.getIntExtra("visible_status", 0));
		}
	}
}
