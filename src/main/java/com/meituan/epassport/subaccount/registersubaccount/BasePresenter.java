package com.meituan.epassport.subaccount.registersubaccount;

/**
 * What a sub-account screen tells its presenter about its own life.
 */
public interface BasePresenter {

    /**
     * The screen is gone: pending requests are dropped.
     */
    void onDestroy();

    void onVisibilityChanged(boolean hidden);

    void onPause();
}
