/*
 * Starts the map screen through its full life cycle and checks that the map view in gaode_map
 * yields a map object.
 */
package com.dradenix.airnut.demo;

import com.amap.api.maps.TextureMapView;
import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class GaoDeMapActivityTest extends AppTestCase {

	/** Started, the screen shows the map. */
	@Test
	public void showsTheMap() {
		GaoDeMapActivity screen = Robolectric.buildActivity(GaoDeMapActivity.class).setup().get();
		TextureMapView map = (TextureMapView) screen.findViewById(R.id.gaode_map);
		assertNotNull(map.getMap());
	}
}
