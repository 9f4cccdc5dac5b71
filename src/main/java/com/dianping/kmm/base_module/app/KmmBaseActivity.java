/*
 * Base activity for the older screens: it fixes the order of the onCreate steps, reports a page
 * view on each resume when getPageName is not empty, keeps at most one loading dialog, and tears
 * down in onDestroy. Teardown aborts the activity's requests, detaches the presenter, unbinds the
 * views and dismisses the dialog. Subclasses supply the layout, the presenter and the setup hooks.
 */
package com.dianping.kmm.base_module.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dianping.kmm.base.common.dialog.LoadingDialog;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.network.KmmRequestManage;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.Statistics;

/**
 * Base of the old native screens. onCreate runs initVariables, sets the initLayout layout, binds
 * the views, creates the presenter, then initView, initData and setListener.
 */
public abstract class KmmBaseActivity<P extends BasePresenter> extends AppCompatActivity {

    /**
     * Created after the views are bound, so createPresenter can already use them; detached in
     * onDestroy.
     */
    protected P mPresenter;

    private Unbinder unbinder;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariables runs before setContentView, so it must not touch views; ButterKnife.bind
        // has to follow setContentView because it looks views up in that layout.
        initVariables();
        setContentView(initLayout());
        unbinder = ButterKnife.bind(this);
        mPresenter = createPresenter();
        initView();
        initData();
        setListener();
    }

    protected abstract int initLayout();

    protected abstract void initVariables();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract P createPresenter();

    /**
     * The page's statistics id; a page that returns none reports no page view.
     */
    public String getPageName() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageName())) {
            // Each resume reports with a fresh record, so values added in one report do not carry
            // into the next.
            onNewGAPager(new GAUserInfo());
        }
    }

    /**
     * Reports the page view; subclasses add their page values to the record first.
     */
    protected void onNewGAPager(GAUserInfo userInfo) {
        // Writes the class name, the page name and the record's extras to the "cbg" statistics
        // channel.
        Statistics.getChannel("cbg").writePageView(getClass().getName(), getPageName(), userInfo.extras);
    }

    public void showLoadingDialog() {
        showLoadingDialog("", true);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        // A finishing activity gets no dialog, since its window is about to go away.
        if (isFinishing()) {
            return;
        }
        // Dismisses any earlier dialog first so only one loading dialog exists at a time.
        hideLoadingDialog();
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a stale dialog is not
        // kept.
        loadingDialog = null;
    }

    /**
     * Hides the soft keyboard from the focused view.
     */
    public void hideInput() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The page's requests are aborted first, before the presenter is detached and the views
        // are unbound.
        KmmRequestManage.getsInstanse().abortCurrentActivitRequest(this);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Dismisses a dialog still showing so it does not outlive its activity's window.
        hideLoadingDialog();
        super.onDestroy();
    }
}
