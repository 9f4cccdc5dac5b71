package com.dianping.kmm.appointment.entity;

/**
 * Posted once today's time axis is laid out: the index then scrolls to the current time.
 */
public class AppointReloadEvent {

    private final int type;

    public AppointReloadEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
