package com.dianping.kmm.report.presenter;

import com.dianping.kmm.contract.ReportView;

/**
 * Service items and products sold over a range: items by how they were paid (paid, by card,
 * group-buy vouchers) and the products.
 */
public class ItemProductSellPresenter extends ReportPresenterBase {

    private final ReportView view;

    public ItemProductSellPresenter(ReportView view) {
        super(view);
        this.view = view;
    }

    public void requestData(long start, long end) {
        show(view, "itemsalesanalysis/queryitemsalesanalysis", range(start, end));
    }
}
