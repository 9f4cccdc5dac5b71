/*
 * Order detail record for display: customer, head counts, status, amounts and times, plus three
 * lists for products, payment entries and order-level promotions. The derived getters walk those
 * lists. getModify and getTotalQuanYi split every product promotion by whether its promoType is 1,
 * getCouponAmount totals the order-level promotions, and getPayDetail joins the payment entries
 * into one line of text. A null or empty list counts as zero or as an empty string.
 */
package com.dianping.kmm.entity.cashier.OrderDetail;

import com.dianping.kmm.base_module.config.PriceFormatter;

import java.util.List;

public class OrderDetail {

    private String orderDisplayID;
    private String handwritingOrderNO;
    private int membershipNO;
    private int amountType;
    private int payAmount;
    private String customerName;
    private String mobileNO;
    private int maleCount;
    private int femaleCount;
    private int status;
    private int allowToPay;


    private String addTime;
    private String payTime;
    private String refundTime;
    private int totalAmount;
    private String createOrderTime;

    private int roomId;
    private String roomName;


    public int getAllowToPay() {
        return allowToPay;
    }

    public void setAllowToPay(int allowToPay) {
        this.allowToPay = allowToPay;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    private int platform;

    /**
     * All three lists are null until set; each derived getter below checks for null before
     * iterating.
     */
    List<Product> mProductList;
    List<OrderPayInfo> payMentDetailList;
    List<OrderPromos> promosList;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobileNO() {
        return mobileNO;
    }

    public void setMobileNO(String mobileNO) {
        this.mobileNO = mobileNO;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getMaleCount() {
        return maleCount;
    }

    public void setMaleCount(int maleCount) {
        this.maleCount = maleCount;
    }

    public int getFemaleCount() {
        return femaleCount;
    }

    public void setFemaleCount(int femaleCount) {
        this.femaleCount = femaleCount;
    }

    public int getAmountType() {
        return amountType;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getOrderDisplayID() {
        return orderDisplayID;
    }

    public void setOrderDisplayID(String orderDisplayID) {
        this.orderDisplayID = orderDisplayID;
    }

    public String getHandwritingOrderNO() {
        return handwritingOrderNO;
    }

    public void setHandwritingOrderNO(String handwritingOrderNO) {
        this.handwritingOrderNO = handwritingOrderNO;
    }

    public int getMembershipNO() {
        return membershipNO;
    }

    public void setMembershipNO(int membershipNO) {
        this.membershipNO = membershipNO;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCreateOrderTime() {
        return createOrderTime;
    }

    public void setCreateOrderTime(String createOrderTime) {
        this.createOrderTime = createOrderTime;
    }

    public List<Product> getProductList() {
        return mProductList;
    }

    public void setProductList(List<Product> mProductList) {
        this.mProductList = mProductList;
    }

    public List<OrderPayInfo> getPayMentDetailList() {
        return payMentDetailList;
    }

    public void setPayMentDetailList(List<OrderPayInfo> payMentDetailList) {
        this.payMentDetailList = payMentDetailList;
    }

    public List<OrderPromos> getPromosList() {
        return promosList;
    }

    public void setPromosList(List<OrderPromos> promosList) {
        this.promosList = promosList;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }


    /**
     * Sums the amounts of product promotions whose promoType is 1 across all products, which is
     * the same as adding up each Product's getItemModify. Example: promos of type 1 for 500 and
     * type 2 for 300 give 500.
     */
    public long getModify() {
        long count = 0;
        if (mProductList != null && mProductList.size() > 0) {
            for (Product p : mProductList) {
                List<ProductPromo> promolist = p.getmPromoList();

                // A product whose promotion list is null or empty adds nothing to the total.
                if (promolist != null && promolist.size() > 0) {

                    for (ProductPromo promo : promolist) {

                        if (promo.getPromoType() == 1) {
                            count = count + promo.getAmount();
                        }
                    }
                }
            }
        }
        return count;
    }


    /**
     * Counterpart of getModify for every promoType other than 1, so each product promotion lands
     * in exactly one of the two totals. With the same promos of 500 (type 1) and 300 (type 2),
     * this returns 300.
     */
    public long getTotalQuanYi() {
        long count = 0;
        if (mProductList != null && mProductList.size() > 0) {
            for (Product p : mProductList) {
                List<ProductPromo> promolist = p.getmPromoList();

                if (promolist != null && promolist.size() > 0) {

                    for (ProductPromo promo : promolist) {

                        // Any promoType other than 1, including 0 or negative codes, goes into
                        // this total.
                        if (promo.getPromoType() != 1) {
                            count = count + promo.getAmount();
                        }
                    }
                }
            }
        }
        return count;
    }


    /**
     * Adds up the amount of each entry in the order-level promosList, separately from the
     * per-product promotions; returns 0 for a null or empty list.
     */
    public long getCouponAmount() {
        long count = 0;
        if (promosList != null && promosList.size() > 0) {
            for (OrderPromos pmt : promosList) {
                count = count + pmt.getAmount();
            }
        }
        return count;
    }


    /**
     * Builds text of the form name￥amount + name￥amount, with each amount formatted by
     * PriceFormatter. A null or empty list returns an empty string.
     */
    public String getPayDetail() {
        String content = "";
        if (payMentDetailList != null && payMentDetailList.size() > 0) {
            for (int i = 0; i < payMentDetailList.size(); i++) {
                String t = "";
                OrderPayInfo info = payMentDetailList.get(i);
                // Testing i == 0 puts separators only between entries, so a single payment yields
                // no ' + '.
                if (i == 0) {
                    t = info.getAmountTypeName() + "￥" + PriceFormatter.format(info.getPayAmount());
                    content = content + t;
                } else {
                    t = " + " + info.getAmountTypeName() + "￥" + PriceFormatter.format(info.getPayAmount());
                    content = content + t;
                }


            }
        }
        return content;
    }


}
