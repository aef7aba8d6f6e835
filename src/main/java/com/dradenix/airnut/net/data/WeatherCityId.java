/*
 * Pairs a city id string with an internal id string.
 */
package com.dradenix.airnut.net.data;

public class WeatherCityId {
	public String cityid;

	public String internalId;
}
