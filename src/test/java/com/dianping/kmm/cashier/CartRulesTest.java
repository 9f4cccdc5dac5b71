/*
 * Checks CartManager's price and coupon rules directly, without any screen. setUp starts the
 * cashier test support, turns recharge mode off and puts one enabled, checked item priced 8800
 * with member price 6800 into the singleton cart. Amounts are in cents, so 8800 is shown as 88.
 * Binding a member through bindVip, with its coupon list, switches totals to the member price and
 * makes coupons available.
 */
package com.dianping.kmm.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.vip.CouponRules;
import com.dianping.kmm.entity.cashier.vip.Coupons;
import com.dianping.kmm.entity.cashier.vip.VipInfo;
import com.dianping.kmm.manager.CartManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The cart's prices: list or member price, a changed price, and which coupons apply and what they take off. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

    /**
     * The cart is a process-wide singleton, so setUp replaces its items before every test.
     */
    private final CartManager cart = CartManager.getInstance();
    private Item cut;

    @Before
    public void setUp() throws Exception {
        CashierTestSupport.start();
        cart.setRechargeMode(false);
        cut = new Item();
        cut.setItemID(701);
        cut.setItemName("男士洗剪吹");
        cut.setPrice(8800);
        cut.setVipPrice(6800);
        cut.setEnable(true);
        cart.setItems(new ArrayList<>(Arrays.asList(cut)), false);
        cart.check(cut, true);
    }

    /**
     * Builds a coupon with a single rule; type, amount, discount, rule type and condition are
     * stored unchanged.
     */
    private static Coupons coupon(int type, long amount, double discount, int ruleType, String condition) {
        Coupons c = new Coupons();
        c.setType(type);
        c.setAmount(amount);
        c.setDiscount(discount);
        CouponRules rule = new CouponRules();
        rule.setRuleType(ruleType);
        rule.setRuleCondition(condition);
        c.setmRulelist(Collections.singletonList(rule));
        return c;
    }

    private void signInMember(Coupons... coupons) {
        VipInfo vip = new VipInfo();
        vip.setClientId(4001);
        vip.setCouponList(new ArrayList<>(Arrays.asList(coupons)));
        cart.bindVip(vip, false, false);
    }

    @Test
    public void membersPayTheMemberPriceAndAChangedPriceWins() {
        cart.setCount(cut, 2);
        // 2 x 8800 list price = 17600; once the member is bound, 2 x 6800 = 13600; a modified
        // price of 10000 replaces the line's total; refreshCart drops it and brings back 13600.
        assertEquals(17600, cart.getTotalAmount(true));
        signInMember();
        assertEquals(13600, cart.getTotalAmount(true));
        cut.setModifyPirce(10000);
        assertEquals(10000, cart.getTotalAmount(true));
        cart.refreshCart();
        assertEquals(13600, cart.getTotalAmount(true));
    }

    @Test
    public void aVoucherNeedsItsMinimumSpendAndADiscountCouponTakesItsShare() {
        Coupons voucher = coupon(Coupons.TYPE_CASHIER, 2000, 0, 101, "100");
        Coupons discount = coupon(Coupons.TYPE_DISCOUNT, 0, 0.9, 100, "");
        signInMember(voucher, discount);
        // one cut at the member price (68) is below the voucher's 100
        assertEquals(Collections.singletonList(discount), cart.getAvailableCoupons());
        cart.setSelectedCoupon(discount);
        // The 0.9 coupon takes 10% of 6800 = 680, leaving 6120.
        assertEquals(680, cart.getCouponDiscount());
        assertEquals(6120, cart.getTotalAmount(true));

        // Two cuts at the member price make 13600, above the 10000 minimum, so both coupons apply;
        // the 2000 voucher then leaves 11600.
        cart.setCount(cut, 2);
        assertEquals(2, cart.getAvailableCoupons().size());
        cart.setSelectedCoupon(voucher);
        assertEquals(11600, cart.getTotalAmount(true));
        // Status 1 takes the voucher out of the available list.
        voucher.setStatus(1);
        assertTrue(!cart.getAvailableCoupons().contains(voucher));
    }

    @Test
    public void aLineRemovedAtTheCheckoutLeavesTheSelection() {
        // Confirming moves the checked line into the checkout; removing it at index 0 also drops
        // it from the selected count.
        cart.confirmSelection();
        assertEquals(1, cart.getItemCount());
        cart.removeItem(0);
        assertEquals(0, cart.getItemCount());
        assertEquals(0, cart.getSelectedCount());
    }
}
