/*
 * One product line inside an order detail: SKU ids, name, type and category, quantity, unit value
 * and total, the staff name and lists attached to it, and its promotion list. getItemModify and
 * getPromo split that promotion list by whether promoType is 1, and OrderDetail adds up the same
 * splits over all products for its own totals.
 */
package com.dianping.kmm.entity.cashier.OrderDetail;

import java.util.List;

public class Product {
    private int membershipNO;

    long orderSkuID;
    int skuID;
    /**
     * itemCode and salesName start as empty strings rather than null, so they read as empty until
     * set.
     */
    String itemCode="";
    int skuType;
    String skuName;
    int quantity;

    String salesName = "";


    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public int getMembershipNO() {
        return membershipNO;
    }

    public void setMembershipNO(int membershipNO) {
        this.membershipNO = membershipNO;
    }

    public long getOrderSkuID() {
        return orderSkuID;
    }

    public void setOrderSkuID(long orderSkuID) {
        this.orderSkuID = orderSkuID;
    }

    public int getSkuID() {
        return skuID;
    }

    public void setSkuID(int skuID) {
        this.skuID = skuID;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public int getSkuType() {
        return skuType;
    }

    public void setSkuType(int skuType) {
        this.skuType = skuType;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(int unitValue) {
        this.unitValue = unitValue;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    int unitValue;
    int totalAmount;


    public List<ProductPromo> getmPromoList() {
        return mPromoList;
    }

    public void setmPromoList(List<ProductPromo> mPromoList) {
        this.mPromoList = mPromoList;
    }

    List<ProductPromo> mPromoList;




    int skuCategory;



    /**
     * mArlist and mAssArlist are separate Artist lists, both null until set.
     */
    List<Artist> mArlist;

    List<Artist> mAssArlist;

    public int getSkuCategory() {
        return skuCategory;
    }

    public void setSkuCategory(int skuCategory) {
        this.skuCategory = skuCategory;
    }

    public List<Artist> getmArlist() {
        return mArlist;
    }

    public void setmArlist(List<Artist> mArlist) {
        this.mArlist = mArlist;
    }

    public List<Artist> getmAssArlist() {
        return mAssArlist;
    }

    public void setmAssArlist(List<Artist> mAssArlist) {
        this.mAssArlist = mAssArlist;
    }


    /**
     * Sums the amounts of promotions whose promoType is not 1. For promos of type 1 worth 200 and
     * type 3 worth 150 it returns 150, and a null or empty list gives 0.
     */
    public long getPromo(){
        long count = 0;

        if(mPromoList!=null&&mPromoList.size()>0){
            for(ProductPromo p:mPromoList){
                if(p.getPromoType()!=1){
                    count = count + p.getAmount();
                }
            }
        }

        return count;
    }


    /**
     * Complement of getPromo: only promoType 1 counts, so the same promos give 200. getPromo plus
     * getItemModify always equals the sum of all promotion amounts.
     */
    public long getItemModify(){
        long count = 0;

        if(mPromoList!=null&&mPromoList.size()>0){
            for(ProductPromo p:mPromoList){
                if(p.getPromoType()==1){
                    count = count + p.getAmount();
                }
            }
        }

        return count;
    }

}
