package com.meituan.epassport.base.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * What every account screen offers its presenter.
 */
public interface BaseView {

    FragmentActivity getHostActivity();

    void showLoading();

    void hideLoading();
}
