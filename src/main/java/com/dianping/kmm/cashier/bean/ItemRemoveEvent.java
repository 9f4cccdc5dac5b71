/*
 * Event carrying item names as one string, set through the constructor or the setter.
 */
package com.dianping.kmm.cashier.bean;

public class ItemRemoveEvent {
    String itemNames;//项目名称

    public ItemRemoveEvent(String itemNames) {
        this.itemNames = itemNames;
    }

    public String getItemNames() {
        return itemNames;
    }

    public void setItemNames(String itemNames) {
        this.itemNames = itemNames;
    }
}
