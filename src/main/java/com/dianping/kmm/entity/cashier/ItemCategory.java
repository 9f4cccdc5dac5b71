package com.dianping.kmm.entity.cashier;

/**
 * A row of the category list: a root's title (type 1, not selectable) or an item type, whose
 * cateIndex the items of that type carry as their cateType.
 */
public class ItemCategory {

    public static final int TYPE_ROOT = 1;
    public static final int TYPE_CATEGORY = 2;

    private String name;
    private int type;
    private int cateIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCateIndex() {
        return cateIndex;
    }

    public void setCateIndex(int cateIndex) {
        this.cateIndex = cateIndex;
    }
}
