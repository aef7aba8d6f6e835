/*
 * Formats dates with SimpleDateFormat instances cached per pattern string, and tests whether a
 * date falls on the current day. A pattern's formatter is created with the default locale on first
 * use and then reused, so a later locale change does not reach patterns already cached.
 */
package com.dradenix.airnut.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateFormatTool {

    private static Map<String, SimpleDateFormat> formatCache = new HashMap<>();

    private static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = null;
        try {
            if (formatCache.containsKey(pattern)) {
                format = formatCache.get(pattern);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            try {
                formatCache.put(pattern, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return format;
    }

    public static String format(Date date, String pattern) {
        SimpleDateFormat format = getFormat(pattern);
        return format.format(date);
    }

    /**
     * Compares year, month and day of month in the default time zone, so a time late on the
     * previous day gives false even when it is under 24 hours ago.
     */
    public static boolean isToday(Date d) {
        Calendar mCal = Calendar.getInstance();
        Calendar dCal = Calendar.getInstance();
        mCal.setTime(new Date());
        dCal.setTime(d);
        return mCal.get(Calendar.YEAR) == dCal.get(Calendar.YEAR) && mCal.get(Calendar.MONTH) == dCal.get(Calendar.MONTH) && mCal.get(Calendar.DATE) == dCal.get(Calendar.DATE);
    }

}
