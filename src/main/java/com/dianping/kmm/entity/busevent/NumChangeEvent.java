/*
 * Event object that carries a type code and an item id, plus two separate flags set after
 * construction; the TYPE_ constants are the values meant for type.
 */
package com.dianping.kmm.entity.busevent;

/**
 *类说明： 购物车商品数量变更通知
 */
public class NumChangeEvent {


    public final static int TYPE_ITEM_COUNT=1;
    public final static int TYPE_FUWU=2;


    public final static int TYPE_ITEM_SEARCH=3;


    /**
     * Both flags start false and the constructor leaves them alone, so a sender must call setZero
     * or setPop itself.
     */
    private boolean isZero;

    private boolean isPop;

    public boolean isZero() {
        return isZero;
    }

    public void setZero(boolean zero) {
        isZero = zero;
    }

    public boolean isPop() {
        return isPop;
    }

    public void setPop(boolean pop) {
        isPop = pop;
    }


    public NumChangeEvent(int type,long itemId) {
        this.type = type;
        this.itemId = itemId;
    }

    int type;
    long itemId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getItemCode and setItemCode read and write the long itemId passed to the constructor.
     */
    public long getItemCode() {
        return itemId;
    }

    public void setItemCode(long itemId) {
        this.itemId = itemId;
    }
}
