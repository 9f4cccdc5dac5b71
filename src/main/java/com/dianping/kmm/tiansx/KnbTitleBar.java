/*
 * Title bar whose a() supplies a KnbTitleContent; the one-argument constructor also sets white
 * text on the inherited fields e, b, c and d.
 */
package com.dianping.kmm.tiansx;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dianping.kmm.R;
import com.dianping.titans.widget.BaseTitleBar;

public class KnbTitleBar extends BaseTitleBar{
    public KnbTitleBar(Context context) {
        super(context);
        c();
        e.setTextColor(Color.WHITE);
        b.setTextColor(context.getResources().getColor(R.color.white));
        c.setTextColor(context.getResources().getColor(R.color.white));
        d.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Unlike the one-argument constructor, this one leaves the colors of e, b, c and d unchanged.
     */
    public KnbTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        c();
    }

    @Override
    public a a() {
        return new KnbTitleContent(getContext());
    }
}
