/*
 * Supplies the FragmentActivity to the third-party login flow through the LoginCallback contract,
 * and holds the activity only through a weak reference.
 */
package com.meituan.epassport.base.mcsupport;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.thirdparty.loginbywx.LoginCallback;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginHelper;

import java.lang.ref.WeakReference;

public class LoginActivityHelper implements LoginCallback {

    /**
     * Weak, so this helper does not keep a destroyed activity alive; getActivity then yields null.
     */
    private WeakReference<FragmentActivity> activityRef;
    LoginHelper loginHelper;

    @Override
    public FragmentActivity getActivity() {
        // Returns null both when no activity was ever set and when it has been collected, so
        // callers must check for it.
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginFinish() {

    }
}
