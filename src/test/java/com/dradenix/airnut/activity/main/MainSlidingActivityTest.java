package com.dradenix.airnut.activity.main;

import android.app.Dialog;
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
		ListView feed = (ListView) activity.findViewById(R.id.lv_comment_list);
		waitFor(() -> feed.getCount() >= 3);
		return activity;
	}

	private static String title(MainSlidingActivity activity) {
		return ((TextView) activity.findViewById(R.id.airnut_name_tv)).getText().toString();
	}

	/** Opens the drawer with the menu button and returns its station list. */
	private static ExpandableListView openDrawer(MainSlidingActivity activity) throws Exception {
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
		assertNotNull(scrollTo(feed, "你家空气不错呀"));
		assertNotNull(scrollTo(feed, "开了新风机"));
		assertNotNull(findText(feed, "回复海上清风"));

		ExpandableListView drawer = openDrawer(activity);
		View row = scrollTo(drawer, "卧室");
		drawer.performItemClick(row, drawer.getPositionForView(row), 0);
		pump();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals("卧室", title(activity));
		waitFor(() -> feed.getCount() == 1 && scrollTo(feed, "你家空气不错呀") == null);
	}
}
