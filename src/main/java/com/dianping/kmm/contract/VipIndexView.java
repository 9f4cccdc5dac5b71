package com.dianping.kmm.contract;

import com.dianping.archive.DPObject;

/**
 * The membership analysis screen: the whole reply (figures under "data") or a failure.
 */
public interface VipIndexView {

    void showData(DPObject reply);

    void showFaild(int code, String msg);
}
