package com.dianping.kmm.cashier.manager;

import com.dianping.archive.DPObject;

/**
 * The unpaid order that is paid or edited again from the order list or its detail: its ids, note,
 * member and products, which the cart takes over.
 */
public class CashierManager {

    private static CashierManager sInstance;

    private DPObject order;
    private boolean fromOrderDirect;

    public static synchronized CashierManager getInstance() {
        if (sInstance == null) {
            sInstance = new CashierManager();
        }
        return sInstance;
    }

    /** The order to pay (fromOrderDirect: paid as it is, without a new selection). */
    public void setCurrentOrder(DPObject order, boolean fromOrderDirect) {
        this.order = order;
        this.fromOrderDirect = fromOrderDirect;
    }

    public void setOrder(DPObject order, boolean fromOrderDirect) {
        setCurrentOrder(order, fromOrderDirect);
    }

    public boolean isFromOrderDirect() {
        return fromOrderDirect;
    }

    public long getOrderId() {
        return order == null ? 0 : order.getLong("orderID") > 0 ? order.getLong("orderID") : order.getLong("orderId");
    }

    public long getPayId() {
        return order == null ? 0 : order.getLong("payId");
    }

    public String getNote() {
        return order == null || order.getString("handwritingOrderNO") == null ? "" : order.getString("handwritingOrderNO");
    }

    /** The order's member (0: none). */
    public int getMemberId() {
        return order == null ? 0 : order.getInt("clientId");
    }

    public int getCount() {
        return getMemberId();
    }

    public String getPhone() {
        return order == null ? "" : order.getString(order.getString("mobileNO") != null ? "mobileNO" : "mobilePhone");
    }

    /** How many of the item the order holds (0: none). */
    public int getQuantity(long itemId) {
        DPObject[] products = order == null ? null : order.getArray("products");
        if (products != null) {
            for (DPObject p : products) {
                if (p.getLong("itemID") == itemId) {
                    return p.getInt("quantity");
                }
            }
        }
        return 0;
    }
}
