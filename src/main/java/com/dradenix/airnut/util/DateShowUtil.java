/*
 * Produces display text for timestamps. Today and yesterday get relative text; any other day,
 * earlier or later, gets a month-day-time string, prefixed with the year when it differs from the
 * current one. formatTime chooses the path with isToday and isYesterday, which compare yyyy-MM-dd
 * strings in the default time zone.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateShowUtil {
    private static long twoDaysMillis = 48 * 60 * 60 * 1000;
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final GregorianCalendar calendar = new GregorianCalendar();

    public static String formatTime(long timeInMillis) {
        if (isYesterday(timeInMillis) || isToday(timeInMillis)) {
            return formatRelativeTime(timeInMillis);
        } else {
            return formatDateTime(timeInMillis);
        }
    }

    public static String formatRelativeTime(long timeInMillis) {
        String result;
        long now_s = new Date().getTime();
        // The gap to now is split into whole days, hours and minutes: 5400 s gives 0 days, 1 hour
        // and 30 minutes, so a timestamp from today shows the today label with its clock time. The
        // minutes-ago text appears only when hour is 0; for example, 300 s gives 5.
        long d_s = (now_s - timeInMillis) / 1000;
        long day = d_s / 86400;
        long hour = (d_s - 86400 * day) / 3600;
        long min = (d_s - 86400 * day - 3600 * hour) / 60;
        if (!isToday(timeInMillis)) {
            result = ResUtil.getString(R.string.yesterday) + timeFormat.format(new Date(timeInMillis));
        } else if (hour != 0) {
            result = ResUtil.getString(R.string.today) + timeFormat.format(new Date(timeInMillis));
        } else if (min != 0) {
            result = min + ResUtil.getString(R.string.minutes_ago);
        } else {
            result = ResUtil.getString(R.string.just_now);
        }
        // A timestamp just ahead of now gives a negative gap, and integer division truncates
        // toward zero. So 90 s ahead gives min -1 and the error text, while 30 s ahead gives min 0
        // and the just-now text.
        if (hour == -1 || min == -1) {
            result = ResUtil.getString(R.string.date_error);
        }
        return result;
    }

    /**
     * Builds new formatters on every call. When the years differ, the result is the four-digit
     * year, then the year resource string, then the month-day-time text.
     */
    public static String formatDateTime(long timeInMillis) {
        Date d = new Date(timeInMillis);
        GregorianCalendar dg = new GregorianCalendar();
        dg.setTime(d);
        SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm");
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        String result = format.format(dg.getTime());
        String dateYear = formatYear.format(dg.getTime());
        String currentYear = formatYear.format(new Date());
        if (!Util.isEmpty(currentYear) && !Util.isEmpty(dateYear)) {
            if (Integer.parseInt(currentYear) != Integer.parseInt(dateYear)) {
                result = dateYear + ResUtil.getString(R.string.year) + result;
            }
        }
        return result;
    }

    private static boolean isToday(long timeInMillis) {
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
        String today = formatDay.format(new Date());
        String date = formatDay.format(new Date(timeInMillis));
        if (today.equals(date)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stepping DAY_OF_MONTH back by one also rolls the month and year when needed, before the date
     * strings are compared.
     */
    private static boolean isYesterday(long timeInMillis) {
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterDay = formatDay.format(c.getTime());
        String date = formatDay.format(new Date(timeInMillis));
        if (yesterDay.equals(date)) {
            return true;
        } else {
            return false;
        }
    }
}
