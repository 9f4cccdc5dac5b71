package com.dianping.kmm.entity.cashier.vip;

import com.dianping.kmm.entity.cashier.Item;

/**
 * One line of the cart as the tray and the recharge page show it: the item, its unit price and
 * how many are chosen.
 */
public class TrolleyBean {

    private long itemId;
    private String itemName;
    private String itemCode;
    private long price;
    private int count;

    public TrolleyBean() {
    }

    public TrolleyBean(Item item) {
        itemId = item.getItemID();
        itemName = item.getItemName();
        itemCode = item.getItemCode();
        price = item.getPrice();
        count = item.getCount();
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public long getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }
}
