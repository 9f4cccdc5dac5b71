package com.dianping.kmm.views.cashier;

import com.dianping.archive.DPObject;
import com.dianping.kmm.entity.cashier.OrderDetail.OrderDetail;

/**
 * The order detail as its presenter sees it: the order, the refund and the refund's result.
 */
public interface OrderDetailView {

    void querySuccess(OrderDetail orderDetail, DPObject dpObject);

    void queryFaild(String errorString);

    /** The refund was asked for: refundcode (200 accepted) and msg. */
    void refundSuccess(DPObject dpObject);

    void refundFail(int code, String msg);

    /** The refund's status: 4 done, 5 pending. */
    void queryrefundResultSuccess(DPObject dpObject);

    void queryrefundResultFail(String msg);
}
