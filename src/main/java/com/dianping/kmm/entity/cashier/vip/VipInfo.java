/*
 * Holds a signed-in member's id, name and phone, together with the member's card list and coupon
 * list, both starting out as empty lists. getBestDiscount scans the cards to find the lowest
 * usable discount rate. Setters replace the lists outright rather than copying them, and a null
 * card list would make getBestDiscount throw.
 */
package com.dianping.kmm.entity.cashier.vip;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in member at the checkout: who it is, its cards (balance, discount) and its coupons.
 */
public class VipInfo {

    private int clientId;
    private String clientName;
    private String mobilePhone;
    private List<VipCardInfo> mCardList = new ArrayList<>();
    private List<Coupons> couponList = new ArrayList<>();

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public List<VipCardInfo> getmCardList() {
        return mCardList;
    }

    public void setmCardList(List<VipCardInfo> mCardList) {
        this.mCardList = mCardList;
    }

    public List<Coupons> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<Coupons> couponList) {
        this.couponList = couponList;
    }

    /** The best card discount (1: none), e.g. 0.9 for a card of 9折. */
    public double getBestDiscount() {
        // Starting at 1 means "no discount" is the result when there are no cards or when no card
        // qualifies.
        double best = 1;
        for (VipCardInfo card : mCardList) {
            // Only rates strictly between 0 and 1 count, so 0 (no rate) and 1 or more are skipped.
            // For example, cards with 0.9, 0 and 0.8 give 0.8.
            if (card.getDiscount() > 0 && card.getDiscount() < best) {
                best = card.getDiscount();
            }
        }
        return best;
    }
}
