package com.dianping.base.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The old screens' title bar: a back button that finishes the screen and the title.
 * STYLE_DEFAULT shows it; STYLE_NONE (dialog-like screens) keeps it hidden.
 */
public class CustomTitleBar extends LinearLayout {

    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_NONE = 2;

    private final TextView backView;
    private final TextView titleView;

    protected CustomTitleBar(final Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        backView = new TextView(activity);
        backView.setText("返回");
        backView.setTextColor(Color.DKGRAY);
        backView.setPadding(height / 4, 0, height / 4, 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(activity.getTitle());
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Puts the view at the right end of the bar, in place of the one there before.
     */
    public void setRightView(View view) {
        if (getChildCount() > 2) {
            removeViewAt(2);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Puts the view in place of the back button at the left end. */
    public void setLeftView(View view) {
        removeViewAt(0);
        addView(view, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds a view at the right end, in place of an earlier one with the same tag. */
    public void addRightViewItem(View view, String tag, OnClickListener listener) {
        View old = findViewWithTag(tag);
        if (old != null) {
            removeView(old);
        }
        view.setTag(tag);
        view.setOnClickListener(listener);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** The same as create. */
    public static CustomTitleBar newTitleBar(Activity activity, int style) {
        return create(activity, style);
    }

    public static CustomTitleBar create(Activity activity, int style) {
        CustomTitleBar bar = new CustomTitleBar(activity);
        bar.setVisibility(style == STYLE_NONE ? GONE : VISIBLE);
        return bar;
    }
}
