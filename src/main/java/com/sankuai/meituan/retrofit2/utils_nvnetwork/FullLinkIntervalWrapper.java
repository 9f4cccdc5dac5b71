/*
 * Wraps the network library's full-link timing model as an IntervalModel so it can be passed to
 * FetchCenter.report; a null model is rejected with NullPointerException.
 */
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import com.dianping.nvnetwork.FullLinkIntervalModel;
import com.sankuai.meituan.retrofit2.ext.IntervalModel;

class FullLinkIntervalWrapper extends IntervalModel {

    private FullLinkIntervalModel originModel;

    FullLinkIntervalWrapper(FullLinkIntervalModel originModel) {
        if (originModel == null) {
            throw new NullPointerException("originModel=null");
        }
        this.originModel = originModel;
    }


}
