package com.dianping.kmm.utils;

import com.dianping.kmm.base.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the old screens: labels, day starts and the report range. Times are epoch millis in
 * the device's time zone.
 */
public class DateUtil {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** "HH:mm" */
    public static String formatTime(long time) {
        return DateUtils.formatTime(time);
    }

    /**
     * The chart label "MM-dd" of a server day "yyyy-MM-dd"; any other text is shown as it is.
     */
    public static String formatDay(String day) {
        long time = DateUtils.parseDateToMillis(day);
        return time == 0 ? day : DateUtils.formatMonthDay(time);
    }

    /** Start of the day dayOffset days from today. */
    public static long dayStart(int dayOffset) {
        return DateUtils.getDayStartMillis(dayOffset);
    }

    public static long getDayStartMillis(int dayOffset) {
        return dayStart(dayOffset);
    }

    /** Weekday name ("周一") of the day dayOffset days from today. */
    public static String dayWeek(int dayOffset) {
        return DateUtils.getWeekdayName(dayOffset);
    }

    public static String weekLabel(long time) {
        return DateUtils.getWeekdayName(time);
    }

    public static boolean isBefore(Long time, Long other) {
        return time < other;
    }

    /** The last moment (23:59:59.999) of the day the time falls on. */
    public static long toEndTime(long time) {
        return DateUtils.getDayStartMillis(new Date(time)) + DAY - 1;
    }

    public static boolean isValidRange(long start, long end) {
        return start <= end;
    }

    /** The default report range: the last seven days, today included. */
    public static long getDefaultStartTime() {
        return dayStart(-6);
    }

    public static long getDefaultEndTime() {
        return toEndTime(System.currentTimeMillis());
    }

    public static long getStartTime() {
        return getDefaultStartTime();
    }

    public static long getEndTime() {
        return getDefaultEndTime();
    }
}
