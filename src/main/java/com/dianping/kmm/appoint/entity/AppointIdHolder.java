/*
 * Wraps one appointment id as a mutable long with a getter and setter.
 */
package com.dianping.kmm.appoint.entity;

public class AppointIdHolder {
    private long appointId;

    public long getAppointId() {
        return appointId;
    }

    public void setAppointId(long appointId) {
        this.appointId = appointId;
    }

}
