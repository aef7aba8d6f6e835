/*
 * Drives the full-screen AQI map from the home's Shanghai page and checks three things: the
 * pollutant buttons, the hour player and tapping a station marker. Markers, the hour seek bar and
 * the index labels are read straight from the opened AqiMapActivity. The tap is synthesised from
 * the marker's latitude and longitude. Web Mercator projection turns those into pixels relative to
 * the camera target, which is assumed to sit at the view's centre.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.data.AqiMapData;
import com.dradenix.airnut.util.AqiValueProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AqiMapActivityTest extends AqiTestCase {

	/**
	 * The city's monitoring sites are markers on its map; the full-screen map switches them to a
	 * pollutant, plays the 36 hours frame by frame, and a tapped marker opens the site's card.
	 */
	@Test
	public void markersFollowThePollutantAndTheHoursAndOpenTheSiteCard() throws Exception {
		// Waits until the located page and Shanghai both hold data fetched during this test, so
		// page 1 is Shanghai.
		AqiMainActivity home = openHome();
		View shanghai = home.adapter.getFragment(1).getView();
		TextureMapView homeMap = shanghai.findViewById(R.id.aqi_map_map);
		// The home's small map must have drawn its markers before the fullscreen button has
		// anything to hand over.
		waitFor(() -> !homeMap.getMap().getMapScreenMarkers().isEmpty());
		shanghai.findViewById(R.id.aqi_map_btn_fullscreen).performClick();
		// nextStarted removes the intent from the application's queue, so it is read once and then
		// used to build the screen.
		Intent intent = nextStarted();
		assertEquals(AqiMapActivity.class.getName(), intent.getComponent().getClassName());
		AqiInfo city = (AqiInfo) intent.getSerializableExtra("pushInfo");
		AqiMapActivity map = open(AqiMapActivity.class, intent);
		TextureMapView mapView = map.findViewById(R.id.aqi_map_map);
		SeekBar hours = map.findViewById(R.id.aqi_map_sb_progress);
		// A maximum above 24 marks the hour series as loaded; a bar still at its default or a
		// one-day range would not pass.
		waitFor(() -> !mapView.getMap().getMapScreenMarkers().isEmpty() && hours.getMax() > 24);
		// Runs the main looper's tasks due within the next second, so queued icon and label
		// updates are applied before anything is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		Marker site = mapView.getMap().getMapScreenMarkers().get(0);
		// Each marker carries its station record as its object, which ties the title and the
		// detail card to server data.
		AqiMapData.DatasBean.InfosBean.ListBean station = (AqiMapData.DatasBean.InfosBean.ListBean) site.getObject();
		assertEquals(station.name, site.getTitle());
		// AQI opens at the middle frame, other pollutants at the newest one; a marker's icon is
		// the one drawn for its value, so it changes with the pollutant and comes back with AQI
		int middle = hours.getMax() / 2;
		// With, say, a max of 36, the middle is 36 / 2 = 18; integer division rounds an odd max
		// down.
		assertEquals(middle, hours.getProgress());
		BitmapDescriptor aqiIcon = site.getIcon();
		map.findViewById(R.id.aqi_map_rb_co).performClick();
		assertEquals(hours.getMax(), hours.getProgress());
		assertEquals(map.getString(R.string.aqi_map_index_label_contaminant), text(map, R.id.aqi_map_index_title));
		// Only identity is compared: a different descriptor object is enough, and the same one
		// must come back for AQI.
		assertNotSame(aqiIcon, site.getIcon());
		map.findViewById(R.id.aqi_map_rb_aqi).performClick();
		assertEquals(middle, hours.getProgress());
		assertSame(aqiIcon, site.getIcon());

		// play: one frame a little after a second, then on until it is back at the middle
		String shownHour = text(map, R.id.aqi_map_index_update_time);
		map.findViewById(R.id.aqi_map_btn_play).performClick();
		// 1100 ms covers one tick of a player that advances once a second, but not two.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertEquals(middle + 1, hours.getProgress());
		assertTrue(!shownHour.equals(text(map, R.id.aqi_map_index_update_time)));
		// Forty seconds cover a full loop of up to about 36 one-second frames; the assertions
		// expect the player to be back on the starting frame and hour label after that.
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		assertEquals(middle, hours.getProgress());
		assertEquals(shownHour, text(map, R.id.aqi_map_index_update_time));

		// Zoom 11 and the city's coordinates stand for the camera the map opens with; if either
		// differs, the tap misses the marker.
		tap(mapView, site, new LatLng(city.latitude, city.longitude), 11f);
		View card = map.findViewById(R.id.aqi_map_detail_container);
		// The container itself may stay visible, so the check is on its first child, which holds
		// the card.
		assertEquals(View.VISIBLE, ((android.view.ViewGroup) card).getChildAt(0).getVisibility());
		station = (AqiMapData.DatasBean.InfosBean.ListBean) site.getObject();
		assertEquals(station.name, text(map, R.id.aqi_map_marker_detail_name));
		assertEquals("AQI " + station.aqi + " " + AqiValueProvider.getAqiLevelText(station.aqi),
				text(map, R.id.aqi_map_marker_detail_aqi));
		assertTrue(site.isInfoWindowShown());
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
	 * is absent.
	 */
	private static String text(AqiMapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** A finger on the marker's icon; the map shows the camera target at the view's centre. */
	private static void tap(TextureMapView mapView, Marker marker, LatLng target, float zoom) {
		// World width in pixels at this zoom: 256 dp tiles doubled per level, e.g. density 1 and
		// zoom 11 give 256 × 2048 = 524288 px.
		double world = 256.0 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
		PointF centre = mercator(target, world);
		PointF at = mercator(marker.getPosition(), world);
		// The marker's offset from the camera target, added to the view's centre, gives its screen
		// x.
		float x = at.x - centre.x + mapView.getWidth() / 2f;
		// Moving up half the icon height puts the touch on the icon's middle when the icon is
		// drawn above its point, as with a bottom anchor.
		float y = at.y - centre.y + mapView.getHeight() / 2f - marker.getIcon().getBitmap().getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A DOWN and an UP at the same point 50 ms apart read as a single tap, not a drag or a
		// long press.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Projects latitude and longitude to Web Mercator pixels, with the origin at the top-left
	 * corner of the world.
	 */
	private static PointF mercator(LatLng p, double world) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		// At latitude 0 and longitude 0 the sine is 0 and the log is 0, so both x and y come to
		// world / 2, the middle of the world.
		return new PointF((float) ((p.longitude + 180.0) / 360.0 * world),
				(float) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world));
	}
}
