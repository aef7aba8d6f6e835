/*
 * A float X, Y point with an int temperature assigned separately.
 */
package com.dradenix.airnut.net.data.day15hour24;

public class ForecastPoint {
	public float X;
	public float Y;
	public int temperature;

	public ForecastPoint(float x, float y) {
		X = x;
		Y = y;
	}
}
