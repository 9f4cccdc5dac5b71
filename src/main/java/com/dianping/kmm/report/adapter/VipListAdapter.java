package com.dianping.kmm.report.adapter;

import android.content.Context;

import com.dianping.archive.DPObject;

/**
 * Member cards per day, by the list's type: 0 income (card sales and recharges), 1 registrations
 * (in the shop and online), 2 cards and service packages sold, 3 stored value and card spending.
 */
public class VipListAdapter extends ReportListAdapter {

    public VipListAdapter(Context context, int itemType) {
        super(context, itemType);
    }

    @Override
    protected String[] columns(DPObject row) {
        String day = row.getString("day");
        if (itemType == 1) {
            return new String[]{day, row.getInt("registerCount") + "人",
                    "门店 " + row.getInt("shopRegisterCount") + " / 线上 " + row.getInt("wxRegisterCount")};
        } else if (itemType == 2) {
            return new String[]{day, row.getInt("salesCount") + "张",
                    "售 " + row.getInt("buyServiceCount") + " / 抵 " + row.getInt("deductibleCutCount") + " 次"};
        } else if (itemType == 3) {
            return new String[]{day, "储值 " + row.getString("storedMoney") + "元", "耗卡 " + row.getString("cardPayMoney") + "元"};
        }
        return new String[]{day, row.getString("totalMoney") + "元",
                "开卡 " + row.getString("openCardMoney") + " / 充值 " + row.getString("rechargeMoney")};
    }
}
