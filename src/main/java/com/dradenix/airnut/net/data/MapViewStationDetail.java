/*
 * Holds a string key with a list of timestamped float readings.
 */
package com.dradenix.airnut.net.data;

import java.util.List;

public class MapViewStationDetail {
	public String key;
	public List<MapViewStationDetailItem> list;
}
