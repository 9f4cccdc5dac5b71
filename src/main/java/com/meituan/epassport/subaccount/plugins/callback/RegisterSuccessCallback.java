/*
 * Supplies the hooks the register fragment calls when a request ends. Both return false here, so
 * the fragment falls back to its own message, and on success it also finishes the activity.
 */
package com.meituan.epassport.subaccount.plugins.callback;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.subaccount.registersubaccount.model.SubAccountModel;

public class RegisterSuccessCallback {
    public boolean onRegisterSuccess(FragmentActivity fragmentActivity, SubAccountModel subAccountModel) {
        return false;
    }

    public boolean onRegisterError(FragmentActivity fragmentActivity, Throwable throwable) {
        return false;
    }
}
