// Stand-in for the UI-widget SDK's banner (not available): a strip that shows a tip text, placed
// as the given layout parameters say, while the tip is enabled.
package com.dianping.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdvertBannerView extends RelativeLayout {

    private final TextView tip;

    public AdvertBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setVisibility(GONE);
    }

    public void setTipText(String text, RelativeLayout.LayoutParams params) {
        tip.setText(text);
        if (tip.getParent() != null) {
            removeView(tip);
        }
        addView(tip, params);
    }

    public void setTipEnabled(boolean enabled) {
        tip.setVisibility(enabled ? VISIBLE : GONE);
    }
}
