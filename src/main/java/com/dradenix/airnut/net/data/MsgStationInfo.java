/*
 * Pairs a station id with a station name, both strings.
 */
package com.dradenix.airnut.net.data;

public class MsgStationInfo {
	public String stationId;
	public String stationName;
}
