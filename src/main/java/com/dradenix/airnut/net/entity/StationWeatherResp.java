/*
 * Response type that adds one StationWeather field, result, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.StationWeather;

public class StationWeatherResp extends MojiBaseResp {
	public StationWeather result;
}
