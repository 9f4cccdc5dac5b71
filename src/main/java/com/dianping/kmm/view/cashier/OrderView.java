package com.dianping.kmm.view.cashier;

import com.dianping.archive.DPObject;

/**
 * An order list tab: a page of orders (nextStartIndex, isEnd, saasOrders[]), loading or failure.
 */
public interface OrderView {

    void setUiDate(DPObject object);

    void showLoadingView();

    void showLodeFaildView(String info);
}
