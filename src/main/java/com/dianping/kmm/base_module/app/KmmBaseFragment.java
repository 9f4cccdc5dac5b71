/*
 * Base fragment for pages built on a presenter. onCreateView inflates the subclass layout, binds
 * ButterKnife views and creates the presenter. It then calls initView, initData and initEvents in
 * that order, so all three can use the bound views and the presenter. The fragment owns one
 * loading dialog and tears the presenter, bindings and dialog down in onDestroy.
 */
package com.dianping.kmm.base_module.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dianping.base.widget.NovaFragment;
import com.dianping.kmm.base.R;
import com.dianping.kmm.base.common.dialog.LoadingDialog;
import com.dianping.kmm.base.common.presenter.BasePresenter;

/**
 * 项目中具体业务Fragment需继承
 */
public abstract class KmmBaseFragment<P extends BasePresenter> extends NovaFragment {

    /**
     * 加载对象
     */
    protected LoadingDialog loadingDialog;

    /**
     * 当前页面Activity
     */
    public Activity activity = null;

    private View rootView = null;

    private Unbinder unbinder;

    protected P presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that the loading dialog can be created; onDestroy clears it again.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Replaced on every onCreateView, so a recreated view gets a fresh presenter from
        // createPresenter.
        presenter = createPresenter();
        initView(rootView);
        initData();
        initEvents();
        return rootView;
    }

    protected abstract void initView(View view);

    /**
     * 初始化控件后显示数据
     */
    protected abstract void initData();

    /**
     * 初始化事件
     */
    protected abstract void initEvents();

    /**
     * @return 当前页面LayoutId
     */
    protected abstract int getLayoutId();

    /**
     * 创建presenter
     */
    protected abstract P createPresenter();

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        // Uses an empty message and makes the dialog cancellable, so the user can close it with
        // back or by touching outside.
        showLoadingDialog("", true);
    }

    /**
     * 显示加载Dialog
     */
    protected void showLoadingDialog(String message, boolean isCancelable) {
        // Before onAttach or after onDestroy there is no activity, and the call does nothing.
        if (activity == null) {
            return;
        }
        // Each call creates a new dialog and replaces the field; a previous one still showing
        // is dismissed first.
        dismissLoading();
        loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.setCanceledOnTouchOutside(isCancelable);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * 取消加载对话框
     */
    public void dismissLoading() {
        // A dialog that is no longer showing stays in the field until the next show replaces it or
        // onDestroy releases it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    public void onDestroy() {
        // The presenter is detached and the views unbound before super.onDestroy; the dialog is
        // dismissed and cancelled whether or not it is showing.
        if (presenter != null) presenter.detachView();
        if (unbinder != null) unbinder.unbind();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (activity != null) activity = null;
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // getActivity() must be non-null here, so this override works only while the fragment is
        // attached; the slide animation replaces the default transition into the started activity.
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

}
