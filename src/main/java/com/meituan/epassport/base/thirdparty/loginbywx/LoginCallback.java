package com.meituan.epassport.base.thirdparty.loginbywx;

import androidx.fragment.app.FragmentActivity;

/**
 * The screen a third-party sign-in runs for.
 */
public interface LoginCallback {

    FragmentActivity getActivity();

    void onLoginStart();

    void onLoginFinish();
}
