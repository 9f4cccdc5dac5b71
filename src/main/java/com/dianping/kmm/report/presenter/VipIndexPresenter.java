package com.dianping.kmm.report.presenter;

import com.dianping.archive.DPObject;
import com.dianping.kmm.contract.VipIndexView;

/**
 * Member cards over a range: income, card sales and spending, service packages and member
 * registrations. The screen gets the whole reply.
 */
public class VipIndexPresenter extends ReportPresenterBase {

    private final VipIndexView view;

    public VipIndexPresenter(VipIndexView view) {
        super(view);
        this.view = view;
    }

    public void fetchData(long start, long end) {
        request("cardsalesanalysis/querycardsalesanalysis", range(start, end), new Reply() {
            @Override
            public void onReply(DPObject reply) {
                view.showData(reply);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showFaild(code, msg);
            }
        });
    }
}
