package com.dianping.kmm.entity.busevent;

/**
 * A checkout line's price or the chosen coupon was changed: the totals are shown again.
 */
public class CashierPriceEvent {
}
