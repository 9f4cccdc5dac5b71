package com.dianping.kmm.contract;

import com.dianping.archive.DPObject;

/**
 * A report screen as its presenter sees it: the figures that arrived, the loading state and a
 * failure with the server's message.
 */
public interface ReportView {

    void setUiDate(DPObject data);

    void showLoadingView(boolean show);

    void showLodeFaildView(String msg);
}
