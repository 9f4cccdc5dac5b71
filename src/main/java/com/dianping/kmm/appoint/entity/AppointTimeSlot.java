/*
 * Holds a slot's start time, status and count as package-visible fields; start time and status
 * have getters and setters, while count can only be set.
 */
package com.dianping.kmm.appoint.entity;

public class AppointTimeSlot {

    long startTime;
    int status;
    int count;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
