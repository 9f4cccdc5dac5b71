/*
 * A horizontal row of "-", the count and "+", where each button steps the count through setCount.
 * setCount clamps the value and shows it, and for type 2 it also pushes the value to CartManager.
 * Set the type and server type before the count changes, because these setters do not push the
 * current count themselves.
 */
package com.dianping.kmm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.manager.CartManager;

/**
 * A count with "-" and "+" (0 to 99). As a count of people served (type 2) it keeps the count in
 * the cart: server type 0 the men, 1 the women.
 */
public class NumberEditText extends LinearLayout {

    public static final int TYPE_SERVICE = 2;

    private final TextView countView;
    private int count;
    private int mType;
    private int mServerType;

    public NumberEditText(Context context) {
        this(context, null);
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = button(context, "-");
        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setMinEms(2);
        addView(minus);
        addView(countView);
        TextView plus = button(context, "+");
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCount(count - 1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCount(count + 1);
            }
        });
        // Runs while mType is still 0, so building the view never writes to the cart.
        setCount(0);
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(18);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, 0, pad, 0);
        return button;
    }

    public void setmType(int type) {
        mType = type;
    }

    public void setmServerType(int serverType) {
        mServerType = serverType;
    }

    public void setCount(int value) {
        // Clamps to 0..99: "-" at 0 stays 0, "+" at 99 stays 99, and setCount(150) gives 99.
        count = Math.max(0, Math.min(99, value));
        countView.setText(String.valueOf(count));
        if (mType == TYPE_SERVICE) {
            // Any server type other than 0 counts as women.
            if (mServerType == 0) {
                CartManager.getInstance().setManCount(count);
            } else {
                CartManager.getInstance().setWomenCount(count);
            }
        }
    }

    /**
     * The clamped count: the value shown and, for type 2, the value stored in the cart.
     */
    public int getData() {
        return count;
    }
}
