/*
 * Holds the item id, the item name, and the number of uses a times card has left on that item, as
 * plain serializable fields.
 */
package com.dianping.kmm.entity.cashier.vip;

import java.io.Serializable;

/**
 * The uses a times card holds on one item.
 */
public class CardTime implements Serializable {

    private long itemId;
    private String itemName;
    private int times;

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

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
