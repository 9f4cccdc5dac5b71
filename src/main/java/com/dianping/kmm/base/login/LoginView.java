package com.dianping.kmm.base.login;

import android.app.Activity;

import com.meituan.epassport.base.login.EpassportLoginView;

/**
 * The login screen as LoginPresenter sees it: the account component's login callbacks, plus the
 * end of the app's own sign-in (account info fetched, or the fetch failed).
 */
public interface LoginView extends EpassportLoginView {

    Activity getCurrentActivity();

    /**
     * The token and the account info are stored; the user is signed in.
     */
    void onLoginFinished();

    /**
     * The account info could not be fetched; errorMsg is the server's message, may be blank.
     */
    void onLoginFailed(int resultCode, String errorMsg);
}
