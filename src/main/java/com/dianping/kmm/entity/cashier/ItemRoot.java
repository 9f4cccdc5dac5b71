package com.dianping.kmm.entity.cashier;

import java.util.List;

/**
 * A root of the item tree (e.g. services or goods) with its item types.
 */
public class ItemRoot {

    private String name;
    private List<ItemCategory> categoryList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ItemCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<ItemCategory> categoryList) {
        this.categoryList = categoryList;
    }
}
