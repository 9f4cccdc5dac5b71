package com.dianping.kmm.appointment.entity;

/**
 * A type of service items in the item list: its name and how many items it has.
 */
public class ItemTypeGroup {

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
