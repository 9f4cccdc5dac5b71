package com.dianping.kmm.report.presenter;

import com.dianping.kmm.contract.ReportView;

/**
 * Day-by-day trends of a range for the trend screens, one call per screen: what customers paid
 * and how many came (payMoneyList, clientList), items and products sold (chartItems,
 * chartProducts), and the shop's turnover and orders (list).
 */
public class CustomerReportPresenter extends ReportPresenterBase {

    private final ReportView view;

    public CustomerReportPresenter(ReportView view) {
        super(view);
        this.view = view;
    }

    /** payMoneyList[{day, payMoney}] and clientList[{day, clientCount}]. */
    public void loadData(long start, long end) {
        show(view, "memberorderanalysis/querymemberorderanalysischart", range(start, end));
    }

    /** chartItems[{day, totalCount}] and chartProducts[{day, totalCount}]. */
    public void requestReport(long start, long end) {
        show(view, "itemsalesanalysis/queryitemsaleschart", range(start, end));
    }

    /** list[{day, turnOver, orderCount}]. */
    public void fetchData(long start, long end) {
        show(view, "shopstatistics/queryshopanalysischart", range(start, end));
    }
}
