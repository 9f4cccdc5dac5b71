package com.dianping.kmm.appointment.entity;

/**
 * One day of the count of appointments: the day's start (epoch millis) and how many of its
 * appointments are still to be handled.
 */
public class AppointSlot {

    private final long time;
    private final int count;

    public AppointSlot(long time, int count) {
        this.time = time;
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }
}
