/*
 * Shared store for the order-list filter: a keyword, begin and end dates as longs, and three type
 * switches. getTypeString turns the switches into a comma-separated code list, and clearAll resets
 * every filter while keeping the same instance.
 */
package com.dianping.kmm.entity.cashier;

import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 类说明： 明细过滤条件管理类
 */
public class OrderSearchManage {

    private static WeakReference<Bundle> mBundleRF;
    private static Bundle mUserBundle;

    String keyword = "";
    long begindate;
    long enddate;

    boolean order = false;
    boolean card = false;
    boolean recharge = false;


    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    public boolean isRecharge() {
        return recharge;
    }

    public void setRecharge(boolean recharge) {
        this.recharge = recharge;
    }


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getBegindate() {
        return begindate;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException; setEnddate behaves the same way.
     */
    public void setBegindate(Long begindate) {
        this.begindate = begindate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(Long enddate) {
        this.enddate = enddate;
    }


    /**
     * Creates the instance lazily on the first call; sInstance is also public, so other code can
     * read or replace it directly.
     */
    public static OrderSearchManage getsInstance() {
        if (sInstance == null) {
            synchronized (OrderSearchManage.class) {
                sInstance = new OrderSearchManage();
            }
        }
        return sInstance;
    }

    public void clearAll() {
        keyword = "";
        begindate = 0;
        enddate = 0;
        order = false;
        card = false;
        recharge = false;
    }


    public static OrderSearchManage sInstance;


    /**
     * 获取 筛选条件 参数
     */
    public String getTypeString() {

        // Each switch appends one code in the fixed order 1, 3, 4, so the result keeps that order
        // whatever order the switches were set in.
        String typeString = "";
        String formatTypeString = "";
        if (order) {
            typeString = typeString + "1";
        }
        if (card) {
            typeString = typeString + "3";
        }
        if (recharge) {
            typeString = typeString + "4";
        }

        //未选择类型显示所有
        if (!(order || card || recharge)) {
            typeString = "134";
        }

        // Puts a comma between characters but not after the last one. Order and recharge give 14,
        // returned as 1,4, and no switch set gives 1,3,4.
        for (int i = 0; i < typeString.length(); i++) {
            formatTypeString = formatTypeString + typeString.charAt(i);
            if (i != typeString.length() - 1) {
                formatTypeString = formatTypeString + ",";
            }
        }


        Log.d("kmm_getTypeString", formatTypeString);
        return formatTypeString;
    }

}
