/*
 * Fragment that calls loadData at most once per created view, and only while it is visible.
 * Visibility comes from setUserVisibleHint, as used by view pagers, and from onHiddenChanged for
 * show and hide. Both paths, like onCreateView, lead into tryLoad, which checks all three flags;
 * the visibility flag starts false, so a fragment that never gets one of these calls never loads.
 */
package com.dianping.kmm.base_module.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 *  懒加载Fragment
 */

public abstract class LazyFragment extends Fragment {
    private Unbinder unbinder;
    private boolean isViewCreated;
    /**
     * 界面是否当前对用户可见
     */
    private boolean isVisibleToUser;
    /**
     * 数据是否还需要加载
     */
    private boolean isDataLoaded = true;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        isViewCreated = true;
        isDataLoaded = true;
        // Example: a pager calls setUserVisibleHint(true) before the view exists, so tryLoad does
        // nothing then. Here all three flags are true, so loadData runs once, and later hint
        // changes from false back to true find the pending flag cleared and do not reload.
        tryLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            tryLoad();
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.isVisibleToUser = true;
            tryLoad();
        } else {
            this.isVisibleToUser = false;
        }
    }

    /**
     * 视图已创建、对用户可见且尚未加载时才加载一次数据
     */
    protected void tryLoad() {
        // isDataLoaded being true means loading is still pending; it is cleared before loadData
        // runs, so a nested visibility callback cannot trigger a second load.
        if (isViewCreated && isVisibleToUser && isDataLoaded) {
            this.isDataLoaded = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, so this assumes a view was created. Clearing the flags
        // stops loads until the next onCreateView sets them again.
        unbinder.unbind();
        this.isViewCreated = false;
        this.isVisibleToUser = false;
        this.isDataLoaded = false;
    }
}
