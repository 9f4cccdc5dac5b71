package com.dianping.kmm.listener;

/**
 * Hears the date (epoch millis) a date picker was confirmed with.
 */
public interface DateSelectCallback {

    void onDateSelected(long time);
}
