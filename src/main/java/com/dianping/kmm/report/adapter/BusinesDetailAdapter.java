/*
 * Fills the report list's columns for one day of shop business: the day, then the turnover in yuan
 * for itemType 0 or the order count for any other type, and an empty third column.
 */
package com.dianping.kmm.report.adapter;

import android.content.Context;

import com.dianping.archive.DPObject;

/**
 * The shop's business per day: itemType 0 the turnover, 1 the orders.
 */
public class BusinesDetailAdapter extends ReportListAdapter {

    public BusinesDetailAdapter(Context context, int itemType) {
        super(context, itemType);
    }

    @Override
    protected String[] columns(DPObject row) {
        if (itemType == 0) {
            return new String[]{row.getString("day"), row.getString("turnOver") + "元", ""};
        }
        return new String[]{row.getString("day"), row.getInt("orderCount") + "单", ""};
    }
}
