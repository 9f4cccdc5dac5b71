package com.dianping.kmm.report.presenter;

import com.dianping.kmm.contract.ReportView;

/**
 * What the shop's customers spent over a range, members and walk-in customers apart: amounts,
 * visits and the average per visit.
 */
public class CustomersAnalyzePresenter extends ReportPresenterBase {

    private final ReportView view;

    public CustomersAnalyzePresenter(ReportView view) {
        super(view);
        this.view = view;
    }

    public void loadData(long start, long end) {
        show(view, "memberorderanalysis/querymemberorderanalysis", range(start, end));
    }
}
