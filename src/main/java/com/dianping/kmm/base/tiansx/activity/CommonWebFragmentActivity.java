/*
 * Hosts a UrlWebFragment in the container layout and passes the "url" parameter on as its "url"
 * argument. It has no presenter, views or listeners of its own.
 */
package com.dianping.kmm.base.tiansx.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dianping.kmm.base.R;
import com.dianping.kmm.base.common.activity.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.tiansx.fragment.UrlWebFragment;

/**
 * 通用webActivity
 *
 */
public class CommonWebFragmentActivity extends KmmBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_for_fragment_container;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

        // replace removes whatever fragment is already in the container, so running initData again
        // swaps the page rather than stacking a second one. commit applies the change
        // asynchronously.
        Fragment curr = new UrlWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", getStringParam("url"));
        curr.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, curr);
        ft.commit();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
