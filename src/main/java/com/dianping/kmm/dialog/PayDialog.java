/*
 * Shows a bottom popup with the amount due, fixed options for cash, bank card and mobile payment,
 * and one option for each member card whose balance covers the total. Both the amount and the
 * cards are read from the CashManager singleton when the popup is built. Tapping an option sends
 * one payment entry through CashManager.startPay while a loading dialog, which cannot be
 * cancelled, is shown. The hosting activity must implement CashierView: on success the popup
 * closes and showPaySuccess is called; on failure a toast appears, showPayFaild is called, and the
 * popup stays open so another way can be tried.
 */
package com.dianping.kmm.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.callback.AuthCallback;
import com.dianping.kmm.contract.cashier.CashierView;
import com.dianping.kmm.entity.cashPay.CashManager;
import com.dianping.kmm.entity.cashier.vip.VipCardInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects a bill's amount (CashManager's payment id and total): in cash (amountType 1), by bank
 * card (2), by mobile payment (3) or from a member card whose balance covers it (5). The choice
 * is paid through unifiedpay/pay; the checkout hears the outcome.
 */
public class PayDialog extends PopupWindow {

    /**
     * The amountType values sent with the payment entry. Only these four are offered.
     */
    public static final int CASH = 1, BANK_CARD = 2, MOBILE = 3, MEMBER_CARD = 5;

    private final Activity activity;
    private final boolean created;

    public PayDialog(Activity activity, boolean created) {
        super(activity);
        this.activity = activity;
        // Only stored here, to be read back through isCreated.
        this.created = created;
        CashManager cash = CashManager.getsInstance();
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView total = new TextView(activity);
        total.setText("应收 ¥" + PriceFormatter.format(cash.getPayTotalMoney()));
        total.setTextSize(20);
        total.setGravity(Gravity.CENTER);
        root.addView(total);
        root.addView(option("现金", CASH, 0));
        root.addView(option("银行卡", BANK_CARD, 0));
        root.addView(option("移动支付", MOBILE, 0));
        for (VipCardInfo card : cash.getVipCardList()) {
            // A card whose balance equals the total is offered. For example, a balance of 100
            // against a total of 100 is listed, while a balance of 99 is not.
            if (card.getBalance() >= cash.getPayTotalMoney()) {
                root.addView(option(card.getCardName() + "（余额 ¥" + PriceFormatter.format(card.getBalance()) + "）",
                        MEMBER_CARD, card.getCardId()));
            }
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes the key and touch input while it is shown.
        setFocusable(true);
        // A background drawable is set so the popup draws on white and can be closed by touches
        // outside it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Whether the bill was just made (its payment id from the reply) or taken from the cart. */
    public boolean isCreated() {
        return created;
    }

    /**
     * Fixed options pass 0 as the card id. Only member card options carry a real card id.
     */
    private TextView option(String text, final int amountType, final int cardId) {
        TextView option = new TextView(activity);
        option.setText(text);
        option.setTextSize(16);
        option.setPadding(0, 24, 0, 24);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(amountType, cardId);
            }
        });
        return option;
    }

    private void pay(int amountType, int cardId) {
        CashManager cash = CashManager.getsInstance();
        // The request holds exactly one entry, which pays the whole total through a single way of
        // payment.
        JSONArray param = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            entry.put("payId", cash.getPayMentid());
            entry.put("amountType", amountType);
            entry.put("amount", cash.getPayTotalMoney());
            entry.put("cardId", cardId);
            param.put(entry);
        } catch (JSONException e) {
            // JSONObject.put only throws for invalid values such as NaN, so this is turned into an
            // unchecked exception rather than handled.
            throw new IllegalStateException(e);
        }
        // This cast throws ClassCastException at tap time if the activity does not implement
        // CashierView.
        final CashierView view = (CashierView) activity;
        view.showLoadingDialog("收款中", false);
        cash.startPay(activity, param, new AuthCallback() {
            @Override
            public void onSuccess(DPObject result) {
                // The popup is dismissed before the checkout is told, so the success screen is not
                // shown beneath it.
                dismiss();
                view.showPaySuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The popup is left open after a failure, so the cashier can choose another way to
                // pay.
                ToastUtils.show(activity, msg);
                view.showPayFaild(msg);
            }
        });
    }

    public void showAt(View anchor) {
        // Anchored to the bottom edge of the anchor's window, with no offset, across its full
        // width.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
