package com.dianping.kmm.entity.cashier.OrderDetail;

import java.io.Serializable;

/**
 * A price change on one product of an order (promoType 1: a changed price; others: card rights).
 */
public class ProductPromo implements Serializable {

    private int promoType;
    private long amount;

    public int getPromoType() {
        return promoType;
    }

    public void setPromoType(int promoType) {
        this.promoType = promoType;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
