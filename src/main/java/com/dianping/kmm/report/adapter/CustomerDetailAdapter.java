/*
 * Fills the report list's columns for one day of customer spending. itemType 0 shows the day, the
 * amount paid and the members' share in yuan; any other type shows the day, the visitor count and
 * the member visitors.
 */
package com.dianping.kmm.report.adapter;

import android.content.Context;

import com.dianping.archive.DPObject;

/**
 * Customers' spending per day: itemType 0 the amount paid (members apart), 1 the visits.
 */
public class CustomerDetailAdapter extends ReportListAdapter {

    public CustomerDetailAdapter(Context context, int itemType) {
        super(context, itemType);
    }

    @Override
    protected String[] columns(DPObject row) {
        if (itemType == 0) {
            return new String[]{row.getString("day"), row.getString("payMoney") + "元",
                    "会员 " + row.getString("memberPaidMoney") + "元"};
        }
        return new String[]{row.getString("day"), row.getInt("clientCount") + "人",
                "会员 " + row.getInt("memberClientCount") + "人"};
    }
}
