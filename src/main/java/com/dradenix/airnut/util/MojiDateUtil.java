/*
 * Formats dates through DateFormatTool with fixed patterns and also holds one shared HH:mm
 * formatter. The methods keep no state of their own.
 */
package com.dradenix.airnut.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts that DateFormatTool lacks: epoch-millisecond times, the default date-time text, the
 * pull-to-refresh update time and the history chart's hour labels.
 */
public class MojiDateUtil {

	/** Hour labels of the history chart. Not thread-safe; use on the UI thread. */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

	/**
	 * Wraps the epoch milliseconds in a Date and passes the pattern to DateFormatTool unchanged.
	 */
	public static String formatTime(long timeMillis, String pattern) {
		return DateFormatTool.format(new Date(timeMillis), pattern);
	}

	/**
	 * "yyyy-MM-dd HH:mm", the form detect times are shown in.
	 */
	public static String formatDate(Date date) {
		return DateFormatTool.format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * "HH:mm" for today, otherwise "MM-dd HH:mm".
	 */
	public static String formatUpdateTime(Date date) {
		// DateFormatTool.isToday decides the case, so the short form appears only for dates it
		// counts as today.
		return DateFormatTool.format(date, DateFormatTool.isToday(date) ? "HH:mm" : "MM-dd HH:mm");
	}
}
