/*
 * Switches a RelativeLayout between its content and a loading, empty or error state view. Each
 * state view is inflated from a layout resource on first use and then reused. A show method makes
 * only its own view visible, while showContent shows every child that is not a state view.
 * Detaching removes the state views, so the first show call after reattaching inflates a fresh
 * one.
 */
package com.dianping.kmm.base.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;

import java.util.ArrayList;

/**
 * 支持内容、空、错误、加载中、无网络等状态视图的布局
 */
public class MultipleStatusView extends RelativeLayout {
    /**
     * viewStatus starts at 0, STATUS_CONTENT, before any show call.
     */
    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_LOADING = 0x01;
    public static final int STATUS_EMPTY = 0x02;
    public static final int STATUS_ERROR = 0x03;

    private View emptyView;
    private View loadingView;
    private View errorView;
    private View noNetworkView;
    private View contentView;

    /**
     * Static template; every added view gets its own copy of these params.
     */
    private static final RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private LayoutInflater inflater;

    /**
     * Layout resources come from attributes, each falling back to a built-in layout;
     * contentViewRes falls back to -1, which means no separate content layout is inflated.
     */
    private int emptyViewRes;
    private int loadingViewRes;
    private int errorViewRes;
    private int noNetworkViewRes;
    private int contentViewRes;

    private int viewStatus;
    /**
     * Ids of state views; children whose id is not here, such as views declared in XML and the
     * content view, are the ones showContent shows.
     */
    private final ArrayList<Integer> hiddenViewIds = new ArrayList<>();
    private OnClickListener retryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context
                .obtainStyledAttributes(attrs, AppResources.StyleableRes.MultipleStatusView, defStyleAttr, 0);

        emptyViewRes = ta.getResourceId(AppResources.StyleableRes.MultipleStatusView_emptyView,
                AppResources.LayoutRes.base_view_custom_empty);
        errorViewRes = ta.getResourceId(AppResources.StyleableRes.MultipleStatusView_errorView,
                AppResources.LayoutRes.base_view_custom_error);
        loadingViewRes = ta.getResourceId(AppResources.StyleableRes.MultipleStatusView_loadingView,
                AppResources.LayoutRes.base_view_custom_loading);
        noNetworkViewRes = ta.getResourceId(AppResources.StyleableRes.MultipleStatusView_noNetworkView,
                AppResources.LayoutRes.base_view_custom_no_network);
        contentViewRes = ta.getResourceId(AppResources.StyleableRes.MultipleStatusView_contentView, -1);

        ta.recycle();
        // A non-null inflater marks the view usable. Detaching nulls it and attaching sets it again,
        // so showContent does nothing only while the view is detached.
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children are added, so the view starts in the content state with those
        // children visible.
        showContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The content view is kept; only state views are dropped, and their ids go with them since
        // they are no longer children.
        removeViews(emptyView, loadingView, errorView, noNetworkView);
        emptyView = loadingView = errorView = noNetworkView = null;
        if (hiddenViewIds != null) {
            hiddenViewIds.clear();
        }
        inflater = null;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.retryClickListener = listener;
    }

    public final void showContent() {
        if (inflater == null) {
            return;
        }

        viewStatus = STATUS_CONTENT;
        int i;
        if (contentView == null && (i = contentViewRes) != -1) {
            // With a null parent, the layout root's own params are dropped and a copy of
            // matchParams is used.
            contentView = inflater.inflate(i, null);
            // Index 0 places the content below the children declared in XML in drawing order.
            addView(contentView, 0, new RelativeLayout.LayoutParams(matchParams));
        }
        updateChildVisibility();
    }

    public final void showLoading() {
        loadingView = showState(STATUS_LOADING, loadingView, loadingViewRes);
    }

    public final void showEmpty() {
        emptyView = showState(STATUS_EMPTY, emptyView, emptyViewRes);
    }

    /**
     * The empty view with the given text in place of its default hint.
     */
    public final void showEmpty(String hint) {
        showEmpty();
        // emptyView stays null if showEmpty ran while detached, and the hint is then skipped; the
        // view with the hint id must be a TextView for the cast.
        TextView hintView = emptyView == null ? null : (TextView) emptyView.findViewById(AppResources.IdRes.empty_view_tv);
        if (hintView != null) {
            hintView.setText(hint);
        }
    }

    /**
     * The error view calls the retry listener when it is clicked.
     */
    public final void showError() {
        errorView = showState(STATUS_ERROR, errorView, errorViewRes);
        if (errorView == null) {
            return;
        }
        // The listener is set again on each call and reads retryClickListener at click time, so a
        // listener set later still takes effect.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryClickListener != null) {
                    retryClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Inflates the state view once and shows it alone; its id joins hiddenViewIds, so showContent
     * hides it again. Like showContent it does nothing while the view is detached.
     */
    private View showState(int status, View view, int layoutRes) {
        if (inflater == null) {
            return view;
        }
        viewStatus = status;
        if (view == null) {
            view = inflater.inflate(layoutRes, null);
            if (view.getId() == View.NO_ID) {
                // A generated id gives the view a value hiddenViewIds can match even when the
                // layout root declares none.
                view.setId(View.generateViewId());
            }
            hiddenViewIds.add(view.getId());
            addView(view, 0, new RelativeLayout.LayoutParams(matchParams));
        }
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View child = getChildAt(i);
            // Every other child, content and XML views included, is set GONE, not just the other
            // state views.
            child.setVisibility(child == view ? VISIBLE : GONE);
        }
        return view;
    }

    private void updateChildVisibility() {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);
            // contains compares boxed Integers with equals, so matching is by id value.
            view.setVisibility(hiddenViewIds.contains(view.getId()) ? GONE : VISIBLE);
        }
    }

    private void removeViews(View... views) {
        if (views == null) {
            return;
        }
        try {
            for (View view : views) {
                if (view != null) {
                    removeView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
