/*
 * Date helpers on the device's default time zone, all built on Calendar: the start of a day given
 * as an offset from today or as a date, Chinese weekday names, short time formats, and a parser
 * that tries several patterns in turn. Each formatter is created inside its call.
 */
package com.dianping.kmm.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Start (00:00) of the day that is dayOffset days from today. */
    public static long getDayStartMillis(int dayOffset) {
        Calendar c = Calendar.getInstance();
        // add carries over month and year boundaries, so an offset of -1 on the first of a month
        // gives the last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return startOfDay(c);
    }

    /** Start (00:00) of the day the given date falls on. */
    public static long getDayStartMillis(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return startOfDay(c);
    }

    private static long startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Weekday name of the day dayOffset days from today. */
    public static String getWeekdayName(int dayOffset) {
        return getWeekdayName(getDayStartMillis(dayOffset));
    }

    public static String getWeekdayName(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index into
        // WEEKDAYS, which starts on Sunday.
        return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "MM-dd" */
    public static String formatMonthDay(long time) {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** "HH:mm" */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; 0 when it is neither. */
    public static long parseDateToMillis(String text) {
        if (text == null) {
            return 0;
        }
        // Patterns go from longest to shortest because parse accepts text that continues past a
        // match; trying "yyyy-MM-dd" first would read a date-time text as midnight of its date.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        // Also reached when none of the patterns matches; null input returns 0 earlier.
        return 0;
    }
}
