package com.meituan.epassport;

import android.app.Activity;
import android.content.Context;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.LogoutRequest2;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.utils.ActivityUtils;

/**
 * Entry point of the old account SDK (the login screens of com.meituan.epassport.component and
 * core). The host installs it once with its look and parameters; the signed-in token is the one
 * the account component keeps ({@link TokenStore}), so both SDKs share one sign-in.
 */
public final class EPassportSDK {

    private static final EPassportSDK INSTANCE = new EPassportSDK();

    private volatile EPassportTheme theme;

    private EPassportSDK() {
    }

    public static EPassportSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the context and theme and makes the account parameters (AccountGlobal) from the host's
     * parameters; a second install replaces them.
     */
    public EPassportSDK install(Context context, EPassportTheme theme, IRequiredParams params) {
        SdkEnvironment.context = context.getApplicationContext();
        this.theme = theme;
        AccountParams accountParams = new AccountParams();
        accountParams.setBgSource(params.getBgSource());
        accountParams.setPartType(params.getPartType());
        String servicePhone = params.getBizServicePhone();
        accountParams.setServicePhone(servicePhone == null || servicePhone.isEmpty() ? null : servicePhone);
        AccountGlobal.INSTANCE.initAccountParams(accountParams, true);
        return this;
    }

    public EPassportTheme getTheme() {
        return theme;
    }

    public Context getContext() {
        return SdkEnvironment.context;
    }

    /**
     * Access token of the signed-in account, or null.
     */
    public String getToken(Context context) {
        return TokenStore.getAccessToken();
    }

    /**
     * Beta points the account requests at the test environment, otherwise at the online one.
     */
    public void setBetaEnv(boolean beta) {
        EPassportSdkManager.setEnv(beta ? 1 : 4);
    }

    /**
     * Ends the session on the server; the stored token goes once the server confirms.
     */
    public void logout(FragmentActivity activity, final ILogoutCallback callback) {
        LogoutRequest2.logout2(new LogoutCallback() {
            @Override
            public void onSuccess() {
                ActivityUtils.setStatus(activity, 0);
                callback.onLogoutSuccess();
            }

            @Override
            public void onFailure(String message) {
                callback.onLogoutFailure(message);
            }
        });
    }

    /**
     * Forgets the signed-in account on this device (its token, account and password status)
     * without asking the server.
     */
    public void clearUser(Context context) {
        TokenStore.clearToken();
        TokenStore.clearAccountInfo();
        ActivityUtils.setStatus(context, 0);
    }

    /**
     * Forgets the merchant number (tenant) remembered for the login form.
     */
    public void forgetTenant(Activity activity) {
        ActivityUtils.saveTenant(activity, null);
    }

    /**
     * What the host hands the SDK at install.
     */
    public interface IRequiredParams {
        /** Business source of the requests. */
        int getBgSource();

        /** Part (tenant) type of the accounts. */
        int getPartType();

        /** Service phone shown to the user, or empty. */
        String getBizServicePhone();
    }

    public interface ILoginCallback {
    }

    public interface IBindPhoneCallback {
    }

    public interface IBackPressedCallback {
    }

    public interface ISignUpCallback {
        void onSignUpSuccess(FragmentActivity activity, User user);

        void onSignUpFailure(FragmentActivity activity, Throwable error);
    }

    public interface ILogoutCallback {
        void onLogoutSuccess();

        void onLogoutFailure(String errMsg);
    }
}
