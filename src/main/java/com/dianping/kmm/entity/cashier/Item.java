/*
 * Cart line item for the cashier: price, member price, a manual price change, quantity, status and
 * category data, plus the sales staff and a RightsBean attached to the line. copy() builds a new
 * line from the catalogue fields only, with quantity 1 and the current time, so a product already
 * in the cart can be added again as a separate entry.
 */
package com.dianping.kmm.entity.cashier;

import com.dianping.kmm.cashier.bean.EmployeeBean;

import java.util.List;

/**
 *类说明：结算商品项
 */
public class Item {

    /**
     * 普通商品
     */
    public final static int TYPE_NORMAL = 0;

    /**
     * 服务
     */
    public final static int TYPE_SERVER = 1;


    /**
     * 分类
     */
    public final static int TYPE_CATEGORY = 1;
    /**
     * 商品
     */
    public final static int TYPE_GOOD = 2;

    /**
     * Defaults to false; copy() carries this flag over from the source line.
     */
    boolean isEnable;


    /**
     * mSale holds one EmployeeBean, while selectEmpyList and assselectEmpyList hold lists. All
     * three stay null until set, and copy() does not carry any of them over.
     */
    EmployeeBean mSale;


    private int mIndex;
    int searchType;

    List<EmployeeBean> assselectEmpyList;


    public List<EmployeeBean> getAssselectEmpyList() {
        return assselectEmpyList;
    }

    public void setAssselectEmpyList(List<EmployeeBean> assselectEmpyList) {
        this.assselectEmpyList = assselectEmpyList;
    }

    public EmployeeBean getmSale() {
        return mSale;
    }

    public void setmSale(EmployeeBean mSale) {
        this.mSale = mSale;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public RightsBean getRightsBean() {
        return rightsBean;
    }

    public void setRightsBean(RightsBean rightsBean) {
        this.rightsBean = rightsBean;
    }

    RightsBean rightsBean;

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public long getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }

    /**
     * copy() sets this to System.currentTimeMillis(), so each copied line gets its own millisecond
     * timestamp.
     */
    long selectTime;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(long vipPrice) {
        this.vipPrice = vipPrice;
    }

    long vipPrice;
    long price;
    String itemCode;
    String itemName;
    long itemID;
    String cateName;
    int cateType;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 0 正常
     * 1 无库存
     * 2 下架
     */
    int status;


    public int getType() {
        return type;
    }

    /**
     * Starts at 0 and returns to 0 through resetModifyPrice. copy() does not carry it over, so a
     * new line never inherits a changed price.
     */
    long modifyPirce = 0;

    public void resetModifyPrice() {
        modifyPirce = 0;
    }

    public long getModifyPirce() {
        return modifyPirce;
    }


    public void setModifyPirce(long modifyPirce) {
        this.modifyPirce = modifyPirce;
    }

    public void setType(int type) {
        this.type = type;
    }

    int type;//处理同名冲突(1)
    String parent;//分类路径：分类1/分类2/分类3/最终名称……

    List<EmployeeBean> selectEmpyList;

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public List<EmployeeBean> getSelectEmpyList() {
        return selectEmpyList;
    }

    public void setSelectEmpyList(List<EmployeeBean> selectEmpyList) {
        this.selectEmpyList = selectEmpyList;
    }


    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    int itemType;//套餐（4）、普通（5）、服务（3）


    public int getCateType() {
        return cateType;
    }

    public void setCateType(int cateType) {
        this.cateType = cateType;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }


    /**
     * isCheck and editItem start false, and copy() leaves them false on the new line.
     */
    boolean isCheck;


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Defaults to 1. copy() sets 1 explicitly, whatever the source line's count is.
     */
    int count = 1;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    boolean editItem;

    public boolean isEditItem() {
        return editItem;
    }

    public void setEditItem(boolean editItem) {
        this.editItem = editItem;
    }

    int timesCardId;

    public int getTimesCardId() {
        return timesCardId;
    }

    public void setTimesCardId(int timesCardId) {
        this.timesCardId = timesCardId;
    }

    /**
     * Copies name, id, code, parent path, type, status, both prices, the enabled flag and
     * itemType. The check and edit flags, employees, rights, index, category fields, search type,
     * times card id and modified price keep their defaults. Example: a source with count 3 and
     * modified price 500 yields a copy with count 1, modified price 0 and a new select time.
     */
    public Item copy() {
        Item item = new Item();
        item.setItemName(this.getItemName());
        item.setItemID(this.getItemID());
        item.setItemCode(this.getItemCode());
        item.setParent(this.getParent());
        item.setSelectTime(System.currentTimeMillis());
        item.setType(this.getType());
        item.setStatus(this.getStatus());
        item.setVipPrice(this.getVipPrice());
        item.setPrice(this.getPrice());
        item.setEnable(this.isEnable());
        item.setItemType(this.getItemType());
        item.setCount(1);
        return item;
    }

}
