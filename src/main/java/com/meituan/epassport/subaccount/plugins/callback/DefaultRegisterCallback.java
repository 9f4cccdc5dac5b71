/*
 * Provides hooks for register start and register errors. In this base class each one returns
 * false, so any real handling has to come from a subclass.
 */
package com.meituan.epassport.subaccount.plugins.callback;

import androidx.fragment.app.FragmentActivity;

public class DefaultRegisterCallback {
    public boolean onRegisterStart(FragmentActivity activity) {
        return false;
    }

    public boolean onRegisterError(FragmentActivity activity, Throwable error) {
        return false;
    }

    public boolean onRegisterErrorDialog(FragmentActivity activity, Throwable error) {
        return false;
    }
}
