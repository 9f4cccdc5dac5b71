/*
 * Holds one shop's identifiers, opening hours, contact details and address as a plain mutable
 * bean. It is filled field by field from a shop list response, or in one step from a ShopDTO by
 * convert. ShopInfoHelp stores the chosen instance as JSON in preferences and reads it back, so
 * the field names act as the stored keys.
 */
package com.dianping.kmm.base.common.shop;

import com.dianping.kmm.base.common.babel.models.ShopDTO;

public class ShopInfo {
    // 门店信息
    int parentID;
    int poiID;
    int dpShopID;
    int dpCustomerID;
    /**
     * ShopListManager drops entries whose tag is 1, so lists it builds never hold that value here.
     */
    int tag;
    /**
     * Opening and closing times are kept as the strings received, with no parsing or checks.
     */
    String closingTime;
    String openingTime;
    int businessType;
    String shopCode;

    String displayInfo;
    String businessHours;
    String telephone;

    //门店信息
    int shopId = -1;
    String shopName;
    boolean isMemberShipCardShare;
    String province;
    String district;
    String address;
    String city;

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public int getPoiID() {
        return poiID;
    }

    public void setPoiID(int poiID) {
        this.poiID = poiID;
    }

    public int getDpShopID() {
        return dpShopID;
    }

    public void setDpShopID(int dpShopID) {
        this.dpShopID = dpShopID;
    }

    public int getDpCustomerID() {
        return dpCustomerID;
    }

    public void setDpCustomerID(int dpCustomerID) {
        this.dpCustomerID = dpCustomerID;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public boolean isMemberShipCardShare() {
        return isMemberShipCardShare;
    }

    /**
     * The setter drops the is prefix while the field keeps it, so JSON written by Gson uses the
     * key isMemberShipCardShare.
     */
    public void setMemberShipCardShare(boolean memberShipCardShare) {
        isMemberShipCardShare = memberShipCardShare;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Copies every DTO field one to one, mapping shopID onto shopId and assigning string
     * references directly; a null shop throws NullPointerException on the first field read.
     */
    public static ShopInfo convert(ShopDTO shop) {
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.setAddress(shop.address);
        shopInfo.setBusinessHours(shop.businessHours);
        shopInfo.setBusinessType(shop.businessType);
        shopInfo.setCity(shop.city);
        shopInfo.setClosingTime(shop.closingTime);
        shopInfo.setDisplayInfo(shop.displayInfo);
        shopInfo.setDistrict(shop.district);
        shopInfo.setDpCustomerID(shop.dpCustomerID);
        shopInfo.setDpShopID(shop.dpShopID);
        shopInfo.setMemberShipCardShare(shop.isMemberShipCardShare);
        shopInfo.setOpeningTime(shop.openingTime);
        shopInfo.setParentID(shop.parentID);
        shopInfo.setPoiID(shop.poiID);
        shopInfo.setProvince(shop.province);
        shopInfo.setTag(shop.tag);
        shopInfo.setTelephone(shop.telephone);
        shopInfo.setShopCode(shop.shopCode);
        shopInfo.setShopId(shop.shopID);
        shopInfo.setShopName(shop.shopName);
        return shopInfo;
    }
}
