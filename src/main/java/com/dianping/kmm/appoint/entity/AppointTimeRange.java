package com.dianping.kmm.appoint.entity;

/**
 * A shop's opening hours for one day, in epoch milliseconds, and the length of one booking slot.
 */
public class AppointTimeRange {

    long startTime;
    long endTime;
    int intervalMin;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** The same as getStartTime; the board's column views read it under this name. */
    public long getStart() {
        return startTime;
    }

    public long getEnd() {
        return endTime;
    }

    public int getIntervalMin() {
        return intervalMin;
    }

    public void setIntervalMin(int intervalMin) {
        this.intervalMin = intervalMin;
    }
}
