package com.dianping.kmm.report.adapter;

import android.content.Context;

import com.dianping.archive.DPObject;

/**
 * Each employee's performance and commission over the range; a tap on an employee is handed on
 * with the employee's id.
 */
public class EmployeePerfAdapter extends ReportListAdapter {

    public interface EmployeeClickListener {
        void onEmployeeClick(String employeeId);
    }

    private EmployeeClickListener listener;

    public EmployeePerfAdapter(Context context) {
        super(context, 0);
    }

    public void setOnEmployeeClickListener(EmployeeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String[] columns(DPObject row) {
        return new String[]{row.getString("employeeName"), "业绩 " + row.getString("totalPerformance") + "元",
                "提成 " + row.getString("totalCommission") + "元"};
    }

    @Override
    protected void onRowClick(DPObject row) {
        if (listener != null) {
            listener.onEmployeeClick(row.getString("employeeId"));
        }
    }
}
