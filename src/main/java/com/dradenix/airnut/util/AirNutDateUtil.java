/*
 * Formats times relative to now or shifted by hours, and measures hour gaps, using the default
 * time zone. formatRelativeTime uses formatElapsed for times up to two days old and a
 * month-day-time string beyond that. formatHoursOffset builds on formatTime. formatElapsed and
 * formatTime share the static timeFormat, and formatTime also shares the static calendar, across
 * all calls.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AirNutDateUtil {
	/**
	 * Two days is 172,800,000 ms; a difference exactly equal to it still counts as recent.
	 */
	private static long recentThresholdMillis = 2L * 24 * 60 * 60 * 1000;
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static GregorianCalendar calendar = new GregorianCalendar();

	public static String formatRelativeTime(long timeMillis) {
		Date now = new Date();
		Date orig = new Date(timeMillis);
		// A future time gives a negative difference, so it also takes the elapsed path.
		if ((now.getTime() - orig.getTime()) <= recentThresholdMillis)
			return formatElapsed(timeMillis);

		return formatMonthDayTime(timeMillis);
	}

	public static String formatElapsed(long timeMillis) {
		Date now = new Date();
		long interval = (now.getTime() - timeMillis) / 1000;
		long day = interval / (60 * 60 * 24);
		long hour = (interval - (day * 60 * 60 * 24)) / (60 * 60);
		long minute = (interval - (day * 60 * 60 * 24) - hour * 60 * 60) / 60;
		long second = interval - (day * 60 * 60 * 24) - (hour * 60 * 60) - (minute * 60);

		String result = "";

		// Example: 26 hours ago gives an interval of 93,600 s and day 1, so "yesterday" plus the
		// clock time. 3 h 5 min ago gives day 0 and hour 3, so the hour string.
		if (day == 1) {
			result = ResUtil.getString(R.string.yesterday) + timeFormat.format(new Date(timeMillis));
		} else if (hour != 0) {
			result = hour + ResUtil.getString(R.string.hour);
		} else if (minute != 0) {
			result = minute + ResUtil.getString(R.string.minute);
		} else {
			result = ResUtil.getString(R.string.just);
		}

		// Example: 90 s in the future gives an interval of -90 and minute -1, which is forced to
		// the "just" string.
		if (hour == -1 || minute == -1) {
			result = ResUtil.getString(R.string.just);
		}

		return result;
	}

	/**
	 * 计算两点日期之间的小时数
	 * 
	 * @param startMillis
	 * @param endMillis
	 * @return 两点日期之间的小时数
	 */
	public static float hoursBetween(long startMillis, long endMillis) {
		int sign;

		// A later end gives a negative result. Example: start 0 and end 5,400,000 ms give 5,400 s,
		// hour 1 and minute 0.5, so -1.5.
		if ((endMillis - startMillis) > 0)
			sign = -1;
		else
			sign = 1;

		long interval = Math.abs(endMillis - startMillis) / 1000;
		int day = (int) (interval / (60 * 60 * 24));
		int hour = (int) ((interval % (60 * 60 * 24)) / (60 * 60));
		float minute = (interval % (60 * 60)) / 60 / 60.0F;
		float second = interval % 60 / 60 / 3600.0F;

		float hours = day * 24 + hour + minute + second;
		return hours * sign;
	}

	public static float hoursUntilNextFourHourSlot(long timeMillis) {
		GregorianCalendar dateCalendar = new GregorianCalendar();
		dateCalendar.setTimeInMillis(timeMillis);
		long inputHour = dateCalendar.get(Calendar.HOUR_OF_DAY);
		long inputMinute = dateCalendar.get(Calendar.MINUTE);
		long inputSecond = dateCalendar.get(Calendar.SECOND);
		// Example: 13:00:00 gives (24-13)%4 = 3 hours to 16:00. 13:20:30 gives 2 hours, minute
		// 40-1 = 39 and second 30, about 2.658 h. At 12:00:00 the result is 0.
		long hour = (24 - inputHour) % 4;

		if (inputMinute > 0 || inputSecond > 0) {
			hour -= 1;
			if (hour < 0)
				hour = 3;
		}

		long minute = (60 - inputMinute) % 60;
		if (inputSecond > 0) {
			minute -= 1;
			if (minute < 0)
				minute = 59;
		}

		long second = (60 - inputSecond) % 60;

		return hour + ((float) minute / 60) + ((float) second / 3600);
	}

	public static String formatHoursOffset(float hoursOffset, long hoursFromTime) {
		// Converts the hour offset to milliseconds and adds it to the base time before formatting
		// as HH:mm.
		long millis = (long) (hoursOffset * 3600 * 1000);
		return formatTime(millis + hoursFromTime);
	}

	public static String formatMonthDayTime(long timeMillis) {
		Date date = new Date(timeMillis);
		GregorianCalendar resultCalendar = new GregorianCalendar();
		resultCalendar.setTime(date);
		SimpleDateFormat updateTimeFormat = new SimpleDateFormat("M月d日 HH:mm");
		return updateTimeFormat.format(resultCalendar.getTime());
	}

	public static String formatTime(long timeMillis) {
		Date date = new Date(timeMillis);
		calendar.setTime(date);
		return timeFormat.format(calendar.getTime());
	}

}
