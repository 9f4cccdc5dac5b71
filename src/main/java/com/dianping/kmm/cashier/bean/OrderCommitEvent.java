/*
 * Event holding an int type from its constructor; TYPE_CREATE is 0.
 */
package com.dianping.kmm.cashier.bean;

public class OrderCommitEvent {
    public OrderCommitEvent(int type) {
        this.type = type;
    }

    /**
     * 创建订单
     */
    public static final int TYPE_CREATE = 0;
    int type;
}
