package com.dianping.kmm.entity.cashier;

import java.io.Serializable;

/**
 * A member card right on an item: the card, the right's price and the uses left.
 */
public class RightsBean implements Serializable {

    private long cardId;
    private String cardName;
    private long price;
    private int times;

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
