/*
 * Wraps the list of ItemRoot entries at the top of the product tree; the list is null until
 * setItemRootList is called.
 */
package com.dianping.kmm.entity.cashier;

import java.util.List;

/**
 * 类说明：商品树
 */
public class ItemTree {

    /**
     * 根目录列表
     */
    List<ItemRoot> itemRootList;


    public List<ItemRoot> getItemRootList() {
        return itemRootList;
    }

    public void setItemRootList(List<ItemRoot> itemRootList) {
        this.itemRootList = itemRootList;
    }
}
