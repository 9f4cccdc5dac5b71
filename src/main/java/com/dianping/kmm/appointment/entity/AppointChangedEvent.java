package com.dianping.kmm.appointment.entity;

/**
 * Posted on the event bus when appointments changed: 1 one was added here, 2 one was handled in a
 * web page. The three-day index reloads on it.
 */
public class AppointChangedEvent {

    private final int type;

    public AppointChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
