package com.dianping.kmm.report.presenter;

import com.dianping.kmm.contract.ReportView;

import java.util.HashMap;
import java.util.Map;

/**
 * The member card trends of a range, day by day, and the all-time member card totals. The types
 * are those of the card detail lists: 0 income, 1 registrations, 2 card and service sales, 3 stored
 * value and card spending.
 */
public class ReportPresenter extends ReportPresenterBase {

    private static final String[] CHART_PATHS = {
            "cardsalesanalysis/querycardsaleschart",
            "cardsalesanalysis/querycardregisterchart",
            "servicecountstatistics/chart",
            "cardconsumeanalysis/querycardconsumechart"};

    private final ReportView view;

    public ReportPresenter(ReportView view) {
        super(view);
        this.view = view;
    }

    /** Type 0: list[{day, totalMoney}]; type 1: list[{day, registerCount}]. */
    public void loadChartData(long start, long end, int type) {
        show(view, CHART_PATHS[type], range(start, end));
    }

    /**
     * Type 2: list[{day, salesCount, buyServiceCount, deductibleCutCount, expiredServiceCount}];
     * type 3: list[{day, storedMoney, cardPayMoney}].
     */
    public void loadData(long start, long end, int type) {
        show(view, CHART_PATHS[type], range(start, end));
    }

    /** clientCount, clientWithCardCount, totalCards, totalBalance and totalTimes of the shop. */
    public void fetchData() {
        Map<String, String> params = new HashMap<>();
        params.put("shopid", range(0, 0).get("shopid"));
        show(view, "cardsalesanalysis/queryaccumulativedata", params);
    }
}
