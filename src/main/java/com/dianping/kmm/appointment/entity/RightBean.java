/*
 * A plain mutable row bean: every field has a getter and a setter, and nothing is checked or
 * derived, so a row's consistency (title or item, which fields are filled) rests with the code
 * that builds it. Its serial form id is computed from the class shape, so adding, removing or
 * retyping a field makes copies serialized earlier unreadable.
 */
package com.dianping.kmm.appointment.entity;

import java.io.Serializable;

/**
 * A row of the item list: the title row of an item type, or one of its items. The tag is the
 * index of the item type the row belongs to. Prices are in fen.
 */
public class RightBean implements Serializable {

    /**
     * Defaults to false, as enable does, so a newly built row is an item row and is not enabled
     * until set.
     */
    private boolean title;
    private String titleName;
    /**
     * Held as text, so matching it against an int type index needs String.valueOf or parsing.
     */
    private String tag;
    private boolean enable;
    /**
     * In fen like price: 1999 means 19.99 yuan.
     */
    private long vipPrice;
    private long price;
    private int status;
    private int serviceTime;
    private String itemName;
    private String itemCode;
    private long itemID;

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(long vipPrice) {
        this.vipPrice = vipPrice;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }
}
