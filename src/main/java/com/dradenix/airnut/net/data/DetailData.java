/*
 * Value, level text and color int for one reading.
 */
package com.dradenix.airnut.net.data;

public class DetailData {

	public double value;

	public String level;
	
	//PM指数的颜色
	public int color;
}
