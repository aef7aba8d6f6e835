/*
 * Formats numbers as strings for event parameters.
 */
package com.dradenix.airnut.event;

public class EventUtil {

	public static String formatVersion(int major, int minor) {
		return major + "." + minor;
	}

	public static String formatResolution(int width, int height) {
		// Joins with a dot, not an "x": 720 and 1280 give "720.1280".
		return width + "." + height;
	}

	public static String intToString(int type) {
		return "" + type;
	}
}
