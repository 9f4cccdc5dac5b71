package com.dianping.kmm.report.presenter;

import com.dianping.kmm.contract.ReportView;

import java.util.Map;

/**
 * One employee's sales, performance and commission over a range: items, products and member
 * cards, and their totals.
 */
public class EmployeePerfDetailPresenter extends ReportPresenterBase {

    private final ReportView view;

    public EmployeePerfDetailPresenter(ReportView view) {
        super(view);
        this.view = view;
    }

    public void loadDetail(long start, long end, String employeeId) {
        Map<String, String> params = range(start, end);
        params.put("employeeid", employeeId);
        show(view, "commissionstatistics/querydetail", params);
    }
}
