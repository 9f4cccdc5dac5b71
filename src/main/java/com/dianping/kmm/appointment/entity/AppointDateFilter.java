package com.dianping.kmm.appointment.entity;

/**
 * The day (its start, in epoch millis) picked for the selected tab.
 */
public class AppointDateFilter {

    private long date;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
