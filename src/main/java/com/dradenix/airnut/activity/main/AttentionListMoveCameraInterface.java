/*
 * Declares one callback that moves the map camera to a station's position.
 */
package com.dradenix.airnut.activity.main;

import com.amap.api.maps.model.LatLng;

public interface AttentionListMoveCameraInterface {
	public void moveCamera(LatLng latlng, long stationId, int controllerId,
			String station_id, String stationName);
}
