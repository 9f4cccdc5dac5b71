package com.dianping.kmm.appointment.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A service item of the appointment being made, with the technicians chosen for it (itemId 0:
 * none chosen yet).
 */
public class AppointmentItem {

    private long itemId;
    private String itemName;
    private List<TechnicianBean> technicians = new ArrayList<>();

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

    public List<TechnicianBean> getTechnicians() {
        return technicians;
    }

    public void setTechnicians(List<TechnicianBean> technicians) {
        this.technicians = technicians == null ? new ArrayList<TechnicianBean>() : technicians;
    }
}
