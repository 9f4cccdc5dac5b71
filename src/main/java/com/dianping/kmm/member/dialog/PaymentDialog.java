/*
 * Shows a bottom popup that displays an amount and three payment options, and reports which one is
 * tapped. The constructor builds the whole view in code: a centered amount line followed by one
 * tappable row per entry of TYPES, each row carrying its 1-based type number. setAmount fills the
 * amount line, setOnAmountTypeListener sets who hears the tap, and show places the popup at the
 * bottom of the anchor's window. A tap does not dismiss the popup.
 */
package com.dianping.kmm.member.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianping.kmm.base_module.config.PriceFormatter;

/**
 * Asks how a card order's amount is collected: 1 cash, 2 bank card, 3 mobile payment. The chosen
 * type goes to the listener.
 */
public class PaymentDialog extends PopupWindow {

    public interface OnAmountTypeListener {
        void onAmountTypeSelected(int paymentType);
    }

    private static final String[] TYPES = {"现金", "银行卡", "移动支付"};

    private final TextView amountView;
    private OnAmountTypeListener onAmountTypeListener;

    public PaymentDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels via the screen density, for example 32 px at density 2.0; the
        // option rows use half of it above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        amountView = new TextView(context);
        amountView.setGravity(Gravity.CENTER);
        amountView.setTextSize(20);
        root.addView(amountView);
        for (int i = 0; i < TYPES.length; i++) {
            // Copying the number into a final local gives each listener its own value: index 0
            // reports 1 and index 2 reports 3.
            final int type = i + 1;
            TextView option = new TextView(context);
            option.setText(TYPES[i]);
            option.setTextSize(16);
            option.setPadding(0, padding / 2, 0, padding / 2);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set.
                    if (onAmountTypeListener != null) {
                        onAmountTypeListener.onAmountTypeSelected(type);
                    }
                }
            });
            root.addView(option);
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** The amount in fen, shown in yuan. */
    public void setAmount(long amount) {
        amountView.setText("¥" + PriceFormatter.format(amount));
    }

    public void setOnAmountTypeListener(OnAmountTypeListener listener) {
        onAmountTypeListener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
