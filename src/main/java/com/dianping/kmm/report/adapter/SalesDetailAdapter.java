/*
 * Fills the report list's columns for one day of sales. itemType 0 shows the day, the count of
 * service items sold and their money in yuan; any other type shows the same figures for products.
 */
package com.dianping.kmm.report.adapter;

import android.content.Context;

import com.dianping.archive.DPObject;

/**
 * Sales per day: itemType 0 the service items sold, 1 the products.
 */
public class SalesDetailAdapter extends ReportListAdapter {

    public SalesDetailAdapter(Context context, int itemType) {
        super(context, itemType);
    }

    @Override
    protected String[] columns(DPObject row) {
        if (itemType == 0) {
            return new String[]{row.getString("day"), row.getInt("itemTotalCount") + "次",
                    row.getString("itemMoney") + "元"};
        }
        return new String[]{row.getString("day"), row.getInt("productTotalCount") + "件",
                row.getString("productMoney") + "元"};
    }
}
