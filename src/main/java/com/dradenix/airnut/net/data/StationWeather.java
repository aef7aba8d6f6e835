/*
 * A station's weather summary: condition, wind, AQI text, tips, and int temperatures, humidity and
 * wind level.
 */
package com.dradenix.airnut.net.data;

public class StationWeather {

	public int icon;
	public int conditionId;
	public String condition;
	public String wind;
	public String aqiDesc;
	public String tips;
	public String location;

	public int tempHigh;
	public int tempLow;
	public int windLevel;
	public int aqi;
	public int humidity;
	public int temp;
	public int fid;

}
