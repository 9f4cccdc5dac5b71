package com.meituan.epassport.base.login;

import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.BaseView;

/**
 * What a login presenter reports to its screen.
 */
public interface EpassportLoginView extends BaseView {

    void onMessage(String message);

    void onLoginStart();

    void onWarning(Throwable e);

    void onLoginSuccess(TokenBaseModel tokenBaseModel);

    void onAccountInfoReceived(AccountInfoNew accountInfoNew, String token);

    void onLoginError(Throwable e);

    void onNetworkError(Throwable e);

    void onServerError(Throwable e);

    void onFinish();

    void onRetry();

    /**
     * A phone sign-in matched several accounts (or a bound phone must be changed).
     */
    void onMobileSwitchRequired(MobileInfoNew mobileInfo, MobileSwitchResponse response, String requestCode, String token);

    /**
     * The signed-in account must bind a phone. Screens that offer no binding ignore it.
     */
    default void onMobileSwitchRequired(AccountInfoNew accountInfo, String accessToken) {
    }
}
