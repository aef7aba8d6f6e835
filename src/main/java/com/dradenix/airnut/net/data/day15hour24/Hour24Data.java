/*
 * One hour's entry: float X, Y set by the constructor, plus icon, wind, time, condition and
 * temperature fields assigned afterwards.
 */
package com.dradenix.airnut.net.data.day15hour24;

public class Hour24Data {
	public boolean isSun;
	public int icon;
	public double windLevelFloat;
	public double windSpeed;
	public String windLevel;
	public String windDir;
	public String predictTimeStr;
	public long predictTimeL;
	public String condition;
	public int temperature;
	public float X;
	public float Y;

	public Hour24Data(float x, float y) {
		X = x;
		Y = y;
	}
}
