/*
 * Default registration screen that routes the result to whoever is waiting for it: a sign-up
 * callback stored in AccountGlobal if one is set, otherwise the result handler from
 * ServiceLocator. The policy and privacy links only log their clicks.
 */
package com.meituan.epassport.component.register;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.plugins.service.ServiceLocator;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.modules.login.model.User;

public class DefaultRegisterActivity extends AbsPrettyRegisterActivity {

    private static final String TAG = "DefaultRegisterActivity";

    @Override
    protected void onPolicyClick() {
        LogUtils2.log(TAG, "onPolicyClick");
    }

    @Override
    protected void onPrivacyClick() {
        LogUtils2.log(TAG, "onPrivacyClick");
    }

    @Override
    protected void onSuccess(User user) {
        EPassportSDK.ISignUpCallback signUpCallback = AccountGlobal.INSTANCE.getSignUpCallback();
        // A stored callback takes precedence and is reset right after it is called; with none set,
        // the ServiceLocator result handler receives the success.
        if (signUpCallback != null) {
            signUpCallback.onSignUpSuccess(this, user);
            AccountGlobal.INSTANCE.resetSignUpCallback(this);
        } else {
            ServiceLocator.getInstance()
                    .getResultHandler()
                    .handleSignUpSuccess(this, user);
        }

    }

    @Override
    protected void onFailure(Throwable e) {
        EPassportSDK.ISignUpCallback signUpCallback = AccountGlobal.INSTANCE.getSignUpCallback();
        // Failure follows the same order: stored callback first, then reset, else the
        // ServiceLocator result handler.
        if (signUpCallback != null) {
            signUpCallback.onSignUpFailure(this, e);
            AccountGlobal.INSTANCE.resetSignUpCallback(this);
        } else {
            ServiceLocator.getInstance()
                    .getResultHandler()
                    .handleSignUpFailure(this, e);
        }
    }

}
