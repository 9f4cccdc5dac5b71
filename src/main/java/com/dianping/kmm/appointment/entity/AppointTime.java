package com.dianping.kmm.appointment.entity;

/**
 * One appointment in a time slot of the day. Status: 0 a free slot (no appointment), 1 to be
 * handled (to confirm or to come), 2 handled (billed or done).
 */
public class AppointTime {

    private int status;
    private long appointId;
    private long time;
    private String clientName;
    private String itemName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getAppointId() {
        return appointId;
    }

    public void setAppointId(long appointId) {
        this.appointId = appointId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
