package com.dianping.kmm.appointment.entity;

/**
 * Posted when a day's appointments are shown: how many of them are still to be handled, for the
 * selected day's tab.
 */
public class TabCountEvent {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
