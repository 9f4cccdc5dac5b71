package com.dianping.kmm.base.network;

import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.common.BasicApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The MApi requests of one page, aborted together when the page goes away.
 */
public class MApiRequestManager {

    private final List<MApiRequest> requests = new ArrayList<>();

    public void clearAll() {
        for (MApiRequest request : requests) {
            BasicApplication.getInstance().getMApiService().abort(request, null, true);
        }
        requests.clear();
    }
}
