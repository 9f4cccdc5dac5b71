/*
 * Hosts a MemberMainFragment: onCreate puts it into the R.id.id_content container. The activity
 * has no presenter, views, listeners or data of its own, since its hook methods are empty and
 * createPresenter returns null.
 */
package com.dianping.kmm.member.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dianping.kmm.R;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.member.fragment.MemberMainFragment;

public class MemberDetailActivity extends KmmBaseActivity {
    @Override
    protected int initLayout() {
        return R.layout.activity_member_detail_layout;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        showFragment(new MemberMainFragment(), R.id.id_content, "chat", false);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * With isAdd false the fragment replaces whatever sits in the container rather than stacking
     * on it; the tag lets it be found by name, and commit schedules the change rather than running
     * it at once.
     */
    private void showFragment(Fragment fragment, int layout, String tag, boolean isAdd) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isAdd) {
            ft.add(layout, fragment, tag);
        } else {
            ft.replace(layout, fragment, tag);
        }
        ft.commit();
    }

    private void findViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
