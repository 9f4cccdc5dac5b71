package com.dianping.kmm.entity.cashier.OrderDetail;

/**
 * A discount on the whole order (a coupon).
 */
public class OrderPromos extends ProductPromo {
}
