package com.amap.api.maps;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

/** Touches on the map stand-in at the points it draws its markers at, for tests. */
public final class MapTouch {

	private MapTouch() {
	}

	/** The markers on the map, in the order they were added. */
	public static List<Marker> markers(TextureMapView view) {
		return view.getMap().getMarkers();
	}

	/** A pan by the user that moves the map's centre north by the given degrees of latitude. */
	public static void panNorth(TextureMapView view, double degrees) {
		LatLng centre = view.getMap().getCamera().target;
		view.getMap().panTo(new LatLng(centre.latitude + degrees, centre.longitude), true);
	}

	/** A finger tap on the marker's pin (a little above its point, where the pin is drawn). */
	public static void tap(TextureMapView view, Marker marker) {
		PointF p = view.toScreen(marker.getPosition());
		float y = p.y - 4;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, y, 0));
	}
}
