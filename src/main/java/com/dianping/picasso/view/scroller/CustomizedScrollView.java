/*
 * Scrolls content on two axes by nesting a HorizontalScrollView inside this vertical
 * NestedScrollView, and callers put their content into the FrameLayout from getChildFrame. Scroll
 * events from either axis are merged into one listener callback that names this view as the
 * source. The two position fields let each axis fill in the other axis's value.
 */
package com.dianping.picasso.view.scroller;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

/**
 * 可以自定义是否出现滚动条的ScrollView
 */
public class CustomizedScrollView extends NestedScrollView {

    /**
     * Only one listener is kept, so a new call replaces the old one and null stops the callbacks.
     */
    public void setScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

    /**
     * Set only by the horizontal container's callback and by the vertical onScrollChanged, so each
     * holds the latest position on its own axis.
     */
    private int mOldScrollX = 0;
    private int mOldScrollY = 0;

    private NestedScrollView.OnScrollChangeListener mOnScrollChangeListener;

    private final HorizontalScrollView mHorizontalScrollView;
    private final FrameLayout mFrameLayout;

    public CustomizedScrollView(Context context) {
        super(context);
        // Stretches the horizontal container to at least the height of the viewport.
        setFillViewport(true);
        this.mHorizontalScrollView = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                mOldScrollX = scrollX;
                if (mOnScrollChangeListener != null) {
                    // The vertical values come from this view's current scroll and from the last
                    // recorded vertical position.
                    mOnScrollChangeListener.onScrollChange(CustomizedScrollView.this, scrollX, CustomizedScrollView.this.getScrollY(), oldScrollX,mOldScrollY);
                }
            }
        };
        addView(this.mHorizontalScrollView, new ViewGroup.LayoutParams(-1, -1));
        this.mFrameLayout = new FrameLayout(context);
        this.mHorizontalScrollView.addView(this.mFrameLayout, new ViewGroup.LayoutParams(-2, -2));
    }

    public void showIndicator(boolean showIndicator) {
        setHorizontalScrollBarEnabled(showIndicator);
        setVerticalScrollBarEnabled(showIndicator);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(showIndicator);
        mHorizontalScrollView.setVerticalScrollBarEnabled(showIndicator);
    }

    public FrameLayout getChildFrame() {
        return this.mFrameLayout;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        mOldScrollY = scrollY;
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(CustomizedScrollView.this, mHorizontalScrollView.getScrollX(), scrollY, mOldScrollX,oldScrollY);
        }
    }
}
