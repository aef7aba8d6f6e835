/*
 * One reading: a float value paired with a long detection time.
 */
package com.dradenix.airnut.net.data;

public class MapViewStationDetailItem {
	public float value;
	public long detectTime;
}
