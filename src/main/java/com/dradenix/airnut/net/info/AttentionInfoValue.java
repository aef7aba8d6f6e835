/*
 * Reading that AttentionInfo uses for co2, hcho and pm25: a double value and a double level, with
 * a text desc.
 */
package com.dradenix.airnut.net.info;

public class AttentionInfoValue {
	public double value;
	public double level;
	public String desc;
}
