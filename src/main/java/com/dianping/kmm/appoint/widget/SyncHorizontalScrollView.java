/*
 * HorizontalScrollView that copies each of its scroll positions onto one other view set through
 * setSyncScrollView.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 滚动时让设置的同步视图跟随滚动到相同位置
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View syncScrollView;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSyncScrollView(View syncScrollView) {
        this.syncScrollView = syncScrollView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (syncScrollView != null) {
            // Applies the absolute position rather than the change, so both views end at the same
            // offset; when no sync view is set, nothing else moves.
            syncScrollView.scrollTo(l, t);
        }
    }
}
