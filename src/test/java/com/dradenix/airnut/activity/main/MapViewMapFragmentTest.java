/*
 * Tests the map mode of the main air-info screen for a signed-in user. startOnMap sets a GPS fix,
 * opens the screen as after a login and drags the pager up to the map. Stations are then reached
 * by finding their markers by title and tapping the drawn pin. The detail card is the fragment
 * tagged "OnMarkerClick"; a test uses it once both it and its view exist, and then checks its text
 * against the stub server's store.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapTouch;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.dradenix.airnut.R;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import org.robolectric.shadows.ShadowDialog;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import stubserver.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapViewMapFragmentTest extends OwnerTestCase {

	/**
	 * The last known GPS fix is stamped with the current time before the activity is built, so
	 * startup sees it.
	 */
	private MainAirInfoActivity startOnMap(String mobile, double lat, double lng) throws Exception {
		login(mobile);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainAirInfoActivity activity = Robolectric.buildActivity(MainAirInfoActivity.class,
				new Intent().putExtra("fromlogin", true)).setup().get();
		// Waiting for the PM2.5 view means the first page is populated before the drag.
		waitFor(() -> activity.findViewById(R.id.pm25_value) != null);
		View pager = activity.mainPager;
		// A 350 px upward drag at x 150 moves the pager to the map, and one second is then allowed
		// for the page change to settle.
		drag(pager, 150, 400, 150, 50);
		pass(1000);
		return activity;
	}

	private MapViewAirNutDetailFragment tapStation(MainAirInfoActivity activity, String name) throws Exception {
		TextureMapView map = (TextureMapView) activity.findViewById(R.id.gaodemap);
		// The pin pops in (600 ms of the map's animation) and takes a tap once it is full size.
		waitFor(() -> marker(map, name) != null && marker(map, name).getScaleX() == 1f);
		Thread.sleep(510);
		MapTouch.tap(map, marker(map, name));
		// The tap adds the card asynchronously, so the test polls for it.
		return waitForDetail(activity);
	}

	private MapViewAirNutDetailFragment waitForDetail(MainAirInfoActivity activity) throws Exception {
		// The fragment can be found before its view is created, so both must be present.
		waitFor(() -> detail(activity) != null && detail(activity).getView() != null);
		return detail(activity);
	}

	private static MapViewAirNutDetailFragment detail(MainAirInfoActivity activity) {
		return (MapViewAirNutDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("OnMarkerClick");
	}

	/**
	 * Returns the first marker whose title equals the given one, or null if none does.
	 */
	private static Marker marker(TextureMapView map, String title) {
		for (Marker m : MapTouch.markers(map)) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	/** A station on the map opens its detail card; the follower unfollows and follows it again there. */
	@Test
	public void stationDetailFollowsAndUnfollows() throws Exception {
		MainAirInfoActivity activity = startOnMap(OTHER, 39.9312, 116.4352);
		MapViewAirNutDetailFragment detail = tapStation(activity, "客厅");
		View card = detail.getView();
		assertEquals("客厅", ((TextView) card.findViewById(R.id.name_text)).getText().toString());
		// The card shows the latest PM2.5 truncated to a whole number; for example, 37.8 shows as
		// "37".
		String pm25 = String.valueOf((int) StubServer.store().latestPm25(5001));
		assertEquals(pm25, ((TextView) card.findViewById(R.id.main_value_text)).getText().toString());
		// User 10002 starts out following station 5001.
		assertTrue(StubServer.store().follows(5001, 10002));

		// The first tap unfollows and the text changes to the follow label; the second tap
		// restores the follow.
		tap(card.findViewById(R.id.follow_layout));
		TextView followText = (TextView) card.findViewById(R.id.follow_text);
		waitFor(() -> getString(R.string.follow).equals(followText.getText().toString()));
		assertFalse(StubServer.store().follows(5001, 10002));
		tap(card.findViewById(R.id.follow_layout));
		waitFor(() -> getString(R.string.followed).equals(followText.getText().toString()));
		assertTrue(StubServer.store().follows(5001, 10002));
	}

	/** The followed list: the follower's station is listed, and a tap shows it on the map with its card. */
	@Test
	public void followedListLeadsToTheStationOnTheMap() throws Exception {
		MainAirInfoActivity activity = startOnMap(OTHER, 31.2250, 121.4500);
		tap(activity.findViewById(R.id.img_follow));
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Only one followed station exists, so the list must settle at exactly one row.
		waitFor(() -> list.getCount() == 1);
		View row = findText(list, "客厅");
		// The click goes through the list's item listener at position 0.
		list.performItemClick(row, 0, 0);
		MapViewAirNutDetailFragment detail = waitForDetail(activity);
		assertEquals("客厅", ((TextView) detail.getView().findViewById(R.id.name_text)).getText().toString());
		assertTrue(activity.findViewById(R.id.gaodemap).isShown());
	}

	/** A station shown after an approved application asks for a reason; the owner gets the application. */
	@Test
	public void appliesToVisitAStationFromItsCard() throws Exception {
		MainAirInfoActivity activity = startOnMap(OTHER, 39.9880, 116.3050);
		View card = tapStation(activity, "卧室").getView();
		// This user cannot see the station's detail section yet.
		assertFalse(card.findViewById(R.id.top_detail).isShown());
		tap(card.findViewById(R.id.apply_button));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText("想看看你家的空气");
		tap(dialog.findViewById(R.id.dialog_positive));
		// Owner 10001 receives one message, and it carries the typed reason.
		waitFor(() -> StubServer.store().messagesTo(10001).size() == 1);
		assertTrue(StubServer.store().messagesTo(10001).get(0).contains("想看看你家的空气"));
	}

	/** Short pans add up: once the centre is over 100 m from the last request, stations are asked for again. */
	@Test
	public void shortPansAddUpToANewRequest() throws Exception {
		MainAirInfoActivity activity = startOnMap(OTHER, 39.9312, 116.4352);
		TextureMapView map = (TextureMapView) activity.findViewById(R.id.gaodemap);
		TextView centre = (TextView) activity.findViewById(R.id.lan_lon_text);
		// 0.0006 degrees of latitude are about 67 m
		MapTouch.panNorth(map, 0.0006);
		// The label after the first pan, about 67 m, is kept. The second pan brings the total to
		// about 133 m, past 100 m, so the label must change.
		String asked = centre.getText().toString();
		MapTouch.panNorth(map, 0.0006);
		assertNotEquals(asked, centre.getText().toString());
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
