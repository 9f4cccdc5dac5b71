/*
 * Builds a vertical list in a dialog with one row per coupon, plus a last row that carries no
 * coupon. A tap on any row hands that row's coupon (null for the last) to CartManager, posts a
 * CashierPriceEvent on the default EventBus and closes the dialog.
 */
package com.dianping.kmm.views.cashier;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.entity.busevent.CashierPriceEvent;
import com.dianping.kmm.entity.cashier.vip.Coupons;
import com.dianping.kmm.manager.CartManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Lists the member's usable coupons and "不使用优惠券"; the choice becomes the cart's coupon and the
 * checkout's totals are shown again.
 */
public class CouponSelectPopup extends Dialog {

    public CouponSelectPopup(Activity activity, List<Coupons> coupons) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp turned into pixels by screen density, so at density 2 it is 32px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        for (final Coupons coupon : coupons) {
            // Discount coupons show their rate scaled by ten before 折, so 0.8 becomes 8.0 before
            // rounding; other coupons show their amount after ¥.
            String value = coupon.getType() == Coupons.TYPE_DISCOUNT
                    ? PriceFormatter.round(coupon.getDiscount() * 10) + "折" : "¥" + PriceFormatter.format(coupon.getAmount());
            root.addView(option(activity, coupon.getName() + "  " + value + "  " + coupon.getRulesStr(), coupon));
        }
        // Its coupon is null, so picking it passes null to setSelectedCoupon.
        root.addView(option(activity, "不使用优惠券", null));
        setContentView(root);
    }

    private TextView option(Activity activity, String text, final Coupons coupon) {
        TextView option = new TextView(activity);
        option.setText(text);
        option.setTextSize(16);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        option.setPadding(0, pad, 0, pad);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart holds the new coupon before the event is posted, so a subscriber that
                // reads the cart on the event sees the new choice.
                CartManager.getInstance().setSelectedCoupon(coupon);
                EventBus.getDefault().post(new CashierPriceEvent());
                dismiss();
            }
        });
        return option;
    }
}
