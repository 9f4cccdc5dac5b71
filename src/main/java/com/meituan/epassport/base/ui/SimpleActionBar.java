/*
 * Builds its two children in code: a back ImageView pinned to the start edge and hidden until a
 * setter shows it, and a centred title TextView whose first text comes from the layout's
 * android:text. A tap on back goes to the listener from setBackClickListener or setLeftImage.
 * Without a listener, onBackClick walks up the context wrappers to the hosting Activity and calls
 * its onBackPressed.
 */
package com.meituan.epassport.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.base.utils.DensityUtils;

/**
 * The title bar of the account screens: a back button (it closes the screen unless a listener
 * is set) and a title; the title comes from android:text in the layout or from setTitle.
 */
public class SimpleActionBar extends FrameLayout {

    private final ImageView backView;
    private final TextView titleView;
    private OnClickListener backClickListener;

    public SimpleActionBar(Context context) {
        this(context, null);
    }

    public SimpleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp is both the square size of the back button and the bar's minimum height, so the bar
        // always fits the button.
        int size = DensityUtils.dpToPx(context, 48);
        backView = new ImageView(context);
        backView.setId(R.id.epassport_action_bar_back);
        backView.setImageResource(R.drawable.base_icon_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setVisibility(GONE);
        backView.setOnClickListener(this::onBackClick);
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF222222);
        // Only android:text is requested, so index 0 is that attribute. A bar created in code
        // (attrs null) starts with a null title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        // The TypedArray is recycled right after reading because it is a shared, reusable
        // resource.
        a.recycle();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setMinimumHeight(size);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setBackIcon(Drawable icon) {
        backView.setImageDrawable(icon);
        backView.setVisibility(VISIBLE);
    }

    /**
     * Setting the listener always shows the button. Passing null still leaves it visible, and taps
     * then fall back to closing the screen.
     */
    public void setBackClickListener(OnClickListener listener) {
        this.backClickListener = listener;
        backView.setVisibility(VISIBLE);
    }

    /**
     * The back button with its click listener; null hides it.
     */
    public void setLeftImage(OnClickListener listener) {
        this.backClickListener = listener;
        backView.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void showBackButton() {
        backView.setVisibility(VISIBLE);
    }

    /**
     * Shows the back button, which closes the screen.
     */
    public void setup() {
        showBackButton();
    }

    private void onBackClick(View view) {
        if (backClickListener != null) {
            backClickListener.onClick(view);
            return;
        }
        Context context = getContext();
        // A view's context can be a ContextThemeWrapper around the Activity, so each base context
        // is unwrapped in turn. The loop stops at the first Activity, or at a context that is not
        // a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
}
