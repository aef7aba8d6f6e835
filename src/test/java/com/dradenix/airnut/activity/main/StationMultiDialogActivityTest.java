/*
 * Opens station 5001's home as a given user and taps more, returning the intent of the menu it
 * starts. The owner's menu starts the alarm list and the permission setting with the station's id
 * and visible status, and its broadcast item closes it. A follower's menu unfollows and follows
 * again according to its FollowStatus extra, each time closing once the stub server has been
 * updated.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationMultiDialogActivityTest extends OwnerTestCase {

	/** The menu the station home's more button opens. */
	private Intent moreMenu(String mobile) throws Exception {
		login(mobile);
		StationHomeActivity home = Robolectric.buildActivity(StationHomeActivity.class,
				new Intent().putExtra("station-id", "5001")).setup().get();
		// The owner's name is filled once the home has loaded its station, and the more menu is
		// built from that data.
		waitFor(() -> home.findViewById(R.id.tv_station_owner_name) != null
				&& ((TextView) home.findViewById(R.id.tv_station_owner_name)).getText().length() > 0);
		// 100 ms of frames lets the home settle before more is tapped.
		pass(100);
		tap(home.findViewById(R.id.iv_more));
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * The owner's menu opens the station's alarms and its permission setting with the station's id,
	 * and starts the voice broadcast; the menu closes after each.
	 */
	@Test
	public void ownersMenuOpensTheStationsTools() throws Exception {
		Intent intent = moreMenu(OWNER);
		StationMultiDialogActivity menu = Robolectric.buildActivity(StationMultiDialogActivity.class, intent).setup().get();
		tap(menu.findViewById(R.id.share_platform2));
		Intent alarms = shadowOf(menu).getNextStartedActivity();
		assertEquals(AlarmListActivity.class.getName(), alarms.getComponent().getClassName());
		assertEquals(5001, alarms.getLongExtra("station-id", 0));
		// The menu closes after a delay, so 600 ms of frames pass before checking.
		pass(600);
		assertTrue(menu.isFinishing());

		// Each item is tested on a new menu, since the previous one is already finishing.
		menu = Robolectric.buildActivity(StationMultiDialogActivity.class, intent).setup().get();
		tap(menu.findViewById(R.id.share_platform5));
		Intent permission = shadowOf(menu).getNextStartedActivity();
		assertEquals(PermissionSettingActivity.class.getName(), permission.getComponent().getClassName());
		assertEquals(5001, permission.getLongExtra("station-id", 0));
		// The station's seeded visible status 1 is handed on to the permission screen.
		assertEquals(1, permission.getIntExtra("visible_status", 0));

		menu = Robolectric.buildActivity(StationMultiDialogActivity.class, intent).setup().get();
		tap(menu.findViewById(R.id.share_platform1));
		assertTrue(menu.isFinishing());
	}

	/** A follower unfollows the station from its menu, and follows it again. */
	@Test
	public void visitorUnfollowsAndFollowsFromTheMenu() throws Exception {
		Intent intent = moreMenu(OTHER);
		// The seeded data has this user following 5001, which reaches the menu as FollowStatus
		// true.
		assertTrue(intent.getBooleanExtra("FollowStatus", false));
		StationMultiDialogActivity menu = Robolectric.buildActivity(StationMultiDialogActivity.class, intent).setup().get();
		tap(menu.findViewById(R.id.share_platform3));
		waitFor(menu::isFinishing);
		assertFalse(StubServer.store().follows(5001, 10002));

		// The extra is overwritten to false so the new menu opens as for a non-follower and offers
		// follow.
		menu = Robolectric.buildActivity(StationMultiDialogActivity.class, intent.putExtra("FollowStatus", false)).setup().get();
		assertEquals(menu.getString(R.string.follow),
				((TextView) menu.findViewById(R.id.tv_follow_station)).getText().toString());
		tap(menu.findViewById(R.id.share_platform3));
		waitFor(menu::isFinishing);
		assertTrue(StubServer.store().follows(5001, 10002));
	}
}
