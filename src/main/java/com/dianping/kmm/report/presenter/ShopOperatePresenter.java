package com.dianping.kmm.report.presenter;

import com.dianping.kmm.contract.ReportView;

/**
 * The shop's business over a range: turnover, recharges, card sales, other payments, card
 * spending, refunds and the number of orders.
 */
public class ShopOperatePresenter extends ReportPresenterBase {

    private final ReportView view;

    public ShopOperatePresenter(ReportView view) {
        super(view);
        this.view = view;
    }

    public void loadData(long start, long end) {
        show(view, "shopstatistics/queryshopanalysis", range(start, end));
    }
}
