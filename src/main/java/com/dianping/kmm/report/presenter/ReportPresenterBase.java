package com.dianping.kmm.report.presenter;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.contract.ReportView;

import java.util.HashMap;
import java.util.Map;

/**
 * What the report presenters share: the figures of the current shop for a range of epoch millis,
 * asked of the backend through ApiClient on behalf of the screen (an activity) that shows them.
 */
abstract class ReportPresenterBase {

    interface Reply {
        void onReply(DPObject reply);

        void onFailed(int code, String msg);
    }

    private final Context context;

    ReportPresenterBase(Object view) {
        this.context = (Context) view;
    }

    /** The shop and the range, as the report endpoints take them. */
    static Map<String, String> range(long start, long end) {
        Map<String, String> params = new HashMap<>();
        params.put("shopid", String.valueOf(ShopInfoHelp.getInstance().getShopInfo().getShopId()));
        params.put("istimestamp", "true");
        params.put("begintimestamp", String.valueOf(start));
        params.put("endtimestamp", String.valueOf(end));
        return params;
    }

    void request(String path, Map<String, String> params, final Reply reply) {
        ApiClient.getInstance().request(context, path, params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                reply.onReply((DPObject) response.result());
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                reply.onFailed(code, msg);
            }
        });
    }

    /** Shows loading, then the reply's data on the screen, or the failure's message. */
    void show(final ReportView view, String path, Map<String, String> params) {
        view.showLoadingView(true);
        request(path, params, new Reply() {
            @Override
            public void onReply(DPObject reply) {
                view.setUiDate(reply.getObject("data"));
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showLodeFaildView(msg);
            }
        });
    }
}
