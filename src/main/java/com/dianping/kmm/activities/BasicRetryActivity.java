/*
 * Base activity that switches a screen between four exclusive states: loading, failed, result and
 * empty. It does this by toggling the visibility of views found by fixed ids. Subclasses must call
 * initRetryView after their layout is set and before any show method, because every show method
 * dereferences the fields it fills. The retry button hands its clicks to the subclass's
 * onRetryClick, which usually calls showLoadingView again.
 */
package com.dianping.kmm.activities;

import android.view.View;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.base_module.app.KmmBaseActivity;

/**
 * 重试的基类<br/>
 * 重试的意思为：网络代码逻辑没有做处理，仅仅使得UI上能够显示重试抓取逻辑
 */
public abstract class BasicRetryActivity extends KmmBaseActivity {

    /**
     * These stay null until initRetryView runs; mEmpty also stays null when the layout has no
     * empty_view, which is why only it is null-checked.
     */
    View mFaild;
    View mEmpty;
    TextView mEmptyTxt;
    View mBtnRetry;
    View mResultLayout;
    View mLoading;

    public abstract void onRetryClick();

    /**
     * Every id except empty_view must exist in the layout, or the later setVisibility calls throw.
     */
    protected void initRetryView() {
        mFaild = findViewById(R.id.ll_loading_failed);
        mEmpty = findViewById(R.id.empty_view);
        mEmptyTxt = (TextView) findViewById(R.id.empty_view_tv);
        mBtnRetry = findViewById(R.id.reload_btn);
        mResultLayout = findViewById(R.id.result);
        mLoading = findViewById(R.id.loading_view);
        // The click is delegated to the abstract hook, so each subclass decides what a retry
        // reloads.
        mBtnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRetryClick();
            }
        });
    }

    /**
     * 展示加载中布局
     */
    protected void showLoadingView() {
        mLoading.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.GONE);
        // 有的页面没有empty
        if (mEmpty != null) {
            mEmpty.setVisibility(View.GONE);
        }
        mFaild.setVisibility(View.GONE);
    }

    /**
     * 展示错误布局
     */
    protected void showFaildView() {
        mLoading.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);
        if (mEmpty != null) {
            mEmpty.setVisibility(View.GONE);
        }
        mFaild.setVisibility(View.VISIBLE);
    }

    /**
     * 展示成功布局
     */
    protected void showSuccessView() {
        mLoading.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);
        if (mEmpty != null) {
            mEmpty.setVisibility(View.GONE);
        }
        mFaild.setVisibility(View.GONE);
    }

    /**
     * 展示空数据布局
     */
    protected void showEmptyView() {
        mLoading.setVisibility(View.GONE);
        if (mEmpty != null) {
            mEmpty.setVisibility(View.VISIBLE);
        }
        mFaild.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);
    }

    /**
     * 展示空数据布局，并设置提示文字
     */
    protected void showEmptyView(int resId) {
        mLoading.setVisibility(View.GONE);
        if (mEmpty != null) {
            mEmpty.setVisibility(View.VISIBLE);
            // The text is set only when the empty view exists, so on pages without it the resId is
            // silently dropped.
            mEmptyTxt.setText(resId);
        }
        mFaild.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);
    }

}
