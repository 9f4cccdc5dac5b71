package com.dianping.kmm.appointment.entity;

/**
 * Posted when a service item was chosen for the appointment being made.
 */
public class AppointmentTimeEvent {

    private long itemId;
    private String itemName;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
