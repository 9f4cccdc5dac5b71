package com.dianping.kmm.cashier.bean;

import com.dianping.kmm.entity.cashier.Item;

/**
 * A checkout line's count was changed.
 */
public class ItemCountEvent {

    private final Item item;

    public ItemCountEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
