/*
 * Shows the appointment list screen: it sets a white status bar, turns DitingHelper off for this
 * activity and places an AppointListFragment into R.id.container, which shows the list itself.
 * KmmBaseActivity drives the lifecycle hooks. This activity supplies the layout id and a null
 * presenter, and its view, listener and presenter hooks do nothing.
 */
package com.dianping.kmm.appoint.activites;

import android.graphics.Color;
import android.os.Bundle;

import com.dianping.diting.DitingHelper;
import com.dianping.kmm.appoint.fragment.AppointListFragment;
import com.dianping.kmm.base.common.activity.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.common.widget.StatusBarHelper;
import com.dianping.kmm.business.R;

public class AppointListActivity extends KmmBaseActivity {

    /**
     * No presenter is built for this screen, so the base class gets null from this hook.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.appoint_activity_appoint_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.WHITE);
        DitingHelper.setEnabled(this, false);
    }

    @Override
    protected void initData() {
        // Each call to initData puts a new AppointListFragment into R.id.container through the
        // beginTransaction(), replace(), commit() chain.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new AppointListFragment())
                .commit();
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
}
