package com.dianping.kmm.base.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dianping.kmm.base.common.dialog.LoadingDialog;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

/**
 * Base of the app's MVP fragments. The presenter is made in onCreate; once the view of
 * getLayoutId() exists, initView, initData and initListeners run in that order. The presenter is
 * detached when the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    protected BasePresenter presenter;
    /**
     * Ties this fragment's statistics events to this page instance.
     */
    protected String pageKey;
    private LoadingDialog loadingDialog;

    protected abstract BasePresenter createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListeners();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageKey = AppUtil.generatePageInfoKey(this);
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListeners();
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Records a click on this page in the statistics channel.
     */
    protected void trackClick(String bid, String cid) {
        Statistics.getChannel("cbg").writeModelClick(pageKey, bid, null, cid);
    }

    protected void showToast(String message) {
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), message);
        }
    }

    protected void showLoadingDialog() {
        showLoadingDialog(null, false);
    }

    /**
     * Shows the spinner once, however often it is called. The spinner shows no text, so message
     * is not displayed.
     */
    protected void showLoadingDialog(String message, boolean cancelable) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
