/*
 * Robolectric tests of the sliding main activity and its drawer of stations. start logs in a user
 * and waits for the owner name to load. openDrawer taps the menu button, asserts the drawer is
 * open and waits for the station list to fill. Tests switch stations, read drawer temperatures,
 * and in edit mode unfollow and unbind, checking the stub server's store. Unbinding needs the
 * captcha word, which readCaptcha gets from the name of the dialog's picture resource.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.plus.AddNutStationActivity;
import com.dradenix.airnut.view.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainSlidingActivityTest extends OwnerTestCase {

	private MainSlidingActivity start(String mobile) throws Exception {
		login(mobile);
		MainSlidingActivity activity = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
		TextView owner = (TextView) activity.findViewById(R.id.tv_station_owner_name);
		waitFor(() -> owner.getText().length() > 0);
		return activity;
	}

	private static String title(MainSlidingActivity activity) {
		return ((TextView) activity.findViewById(R.id.airnut_name_tv)).getText().toString();
	}

	/** Opens the drawer with the menu button and returns its station list. */
	private static ExpandableListView openDrawer(MainSlidingActivity activity) throws Exception {
		// The menu button is taken as the first child of the title's parent toolbar.
		View toolbar = (View) activity.findViewById(R.id.airnut_name_tv).getParent();
		tap(((ViewGroup) toolbar).getChildAt(0));
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.airnut_listview);
		waitFor(() -> list.getCount() > 0);
		return list;
	}

	/** The owner's first station with its comment feed; another station is chosen in the drawer. */
	@Test
	public void showsTheStationFeedAndSwitchesStationsInTheDrawer() throws Exception {
		MainSlidingActivity activity = start(OWNER);
		assertEquals("客厅", title(activity));
		ListView feed = (ListView) activity.findViewById(R.id.lv_comment_list);
		// At least three feed entries must load before searching. After the switch, exactly one is
		// expected.
		waitFor(() -> feed.getCount() >= 3);
		assertNotNull(scrollTo(feed, "你家空气不错呀"));
		assertNotNull(scrollTo(feed, "开了新风机"));
		assertNotNull(findText(feed, "回复海上清风"));

		ExpandableListView drawer = openDrawer(activity);
		View row = scrollTo(drawer, "卧室");
		// performItemClick at the row's list position chooses the station; pump lets the drawer
		// close and the feed reload.
		drawer.performItemClick(row, drawer.getPositionForView(row), 0);
		pump();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals("卧室", title(activity));
		// The feed reloads asynchronously, so it is polled until it holds one entry and the first
		// station's comment is gone.
		waitFor(() -> feed.getCount() == 1 && scrollTo(feed, "你家空气不错呀") == null);
	}

	/** On a fresh start the drawer shows each station's temperature with the default unit. */
	@Test
	public void drawerShowsTemperaturesInTheDefaultUnit() throws Exception {
		MainSlidingActivity activity = start(OWNER);
		View row = rowOf(scrollTo(openDrawer(activity), "客厅"));
		String temp = ((TextView) row.findViewById(R.id.iv_my_station_in_temp)).getText().toString();
		// The pattern takes an optional minus and digits followed by the Celsius sign, e.g. "-3°C"
		// or "21°C"; the failure message is the text itself.
		assertTrue(temp, temp.matches("-?\\d+°C"));
	}

	/** The row at the list position, scrolled into view. */
	private static View row(ExpandableListView list, int position) {
		// setSelection scrolls the position into view. The child index is the position minus the
		// first visible one, so position 7 with 5 first visible gives child 2.
		list.setSelection(position);
		pass(50);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The captcha picture of the unbind dialog, read as a user reads it. */
	private static String readCaptcha(Dialog dialog) {
		// The captcha picture is identified by the resource its background drawable was created
		// from; its entry name is then matched.
		int res = shadowOf(((ImageView) dialog.findViewById(R.id.iv_enter_code)).getBackground()).getCreatedFromResId();
		String picture = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
		String[] pictures = {"caihong", "dayu", "duoyun", "shanchu", "xingkong", "yintian"};
		String[] words = {"彩虹", "大雨", "多云", "删除", "星空", "阴天"};
		// The two arrays are parallel. A name with no match returns null.
		for (int i = 0; i < pictures.length; i++) {
			if (pictures[i].equals(picture)) {
				return words[i];
			}
		}
		return null;
	}

	/**
	 * In the drawer's edit mode a followed station is unfollowed, and an own one unbound once the
	 * captcha word is typed (a wrong word leaves the confirm button off); add opens the add screen.
	 */
	@Test
	public void drawerUnfollowsUnbindsAndAdds() throws Exception {
		MainSlidingActivity activity = start(OTHER);
		ExpandableListView drawer = openDrawer(activity);
		// Positions come from the rows found by text; row() scrolls back to them to reach their
		// delete buttons in edit mode.
		int followed = drawer.getPositionForView(scrollTo(drawer, "客厅"));
		tap(activity.findViewById(R.id.tv_airnuts_edit));
		tap(row(drawer, followed).findViewById(R.id.item_delete_button));
		CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
		tap(confirm.findViewById(R.id.dialog_positive));
		// The wait ends once the store no longer links station 5001 with user 10002. The next edit
		// tap leaves edit mode before the list is searched.
		waitFor(() -> !StubServer.store().follows(5001, 10002));
		tap(activity.findViewById(R.id.tv_airnuts_edit));
		assertNull(scrollTo(drawer, "客厅"));

		int own = drawer.getPositionForView(scrollTo(drawer, "办公室"));
		tap(activity.findViewById(R.id.tv_airnuts_edit));
		tap(row(drawer, own).findViewById(R.id.item_delete_button));
		Dialog unbind = ShadowDialog.getLatestDialog();
		EditText code = (EditText) unbind.findViewById(R.id.unbundling_et);
		// A word that does not match the captcha keeps the confirm button disabled.
		code.setText("晴天");
		assertFalse(unbind.findViewById(R.id.sure_btn).isEnabled());
		code.setText(readCaptcha(unbind));
		tap(unbind.findViewById(R.id.sure_btn));
		waitFor(() -> !StubServer.store().hasStation(5004));
		tap(activity.findViewById(R.id.tv_airnuts_edit));
		assertNull(scrollTo(drawer, "办公室"));

		tap(activity.findViewById(R.id.iv_add_airnut));
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddNutStationActivity.class.getName(), add.getComponent().getClassName());
		// The add intent carries airnut_size, which is expected to be 1 at this point.
		assertEquals(1, add.getIntExtra("airnut_size", 0));
	}
}
