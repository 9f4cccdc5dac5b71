package com.meituan.epassport.plugins.service;

import android.widget.Toast;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.manage.CustomerFindManagerLauncher;
import com.meituan.epassport.modules.login.model.User;

/**
 * What the SDK does where the host registered no callback of its own.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    /** After the merchant number was forgotten. */
    public interface ForgetTenantHook {
        void onForgetTenant(FragmentActivity activity);
    }

    /** Results of the sign-up screen. */
    public interface ResultHandler {
        void handleSignUpSuccess(FragmentActivity activity, User user);

        void handleSignUpFailure(FragmentActivity activity, Throwable error);
    }

    private final ForgetTenantHook forgetTenantHook = CustomerFindManagerLauncher::startCustomerFindManager;

    private final ResultHandler resultHandler = new ResultHandler() {
        @Override
        public void handleSignUpSuccess(FragmentActivity activity, User user) {
            Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        public void handleSignUpFailure(FragmentActivity activity, Throwable error) {
            ErrorHandler.handle(activity, error);
        }
    };

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** Opens the account search, where the merchant's accounts are found again. */
    public ForgetTenantHook getForgetTenantHook() {
        return forgetTenantHook;
    }

    /** A sign-up tells the user and closes its screen; a failure shows why. */
    public ResultHandler getResultHandler() {
        return resultHandler;
    }
}
