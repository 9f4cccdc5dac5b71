/*
 * One payment entry of an order: payment id, amount type code and its display name, amount paid
 * and payment status. OrderDetail.getPayDetail reads only the name and the amount, and formats the
 * amount with PriceFormatter.
 */
package com.dianping.kmm.entity.cashier.OrderDetail;

public class OrderPayInfo {

    long paymentID;

    public String getAmountTypeName() {
        return amountTypeName;
    }

    public void setAmountTypeName(String amountTypeName) {
        this.amountTypeName = amountTypeName;
    }

    public long getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(long paymentID) {
        this.paymentID = paymentID;
    }

    public int getAmountType() {
        return amountType;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    int amountType;
    long payAmount;
    int payStatus;
    /**
     * Display name that OrderDetail's payment text uses as is; string concatenation would turn a
     * null name into the word null there.
     */
    String amountTypeName;
}
