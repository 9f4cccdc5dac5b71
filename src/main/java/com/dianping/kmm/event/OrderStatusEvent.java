package com.dianping.kmm.event;

/**
 * Posted when an order's status changed (4: refunded): the order list shows the matching tab.
 */
public class OrderStatusEvent {

    private final int status;

    public OrderStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
