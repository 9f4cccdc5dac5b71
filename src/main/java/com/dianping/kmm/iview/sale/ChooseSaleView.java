package com.dianping.kmm.iview.sale;

import com.dianping.archive.DPObject;

/**
 * The sales person picker: the shop's employee groups, the loading state or the failure.
 */
public interface ChooseSaleView {

    void setUiDate(DPObject object);

    void showLoadingView();

    void showLodeFaildView(String message);
}
