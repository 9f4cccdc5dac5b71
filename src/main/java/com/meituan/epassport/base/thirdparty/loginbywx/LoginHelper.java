package com.meituan.epassport.base.thirdparty.loginbywx;

/**
 * Plain stand-in for the third-party (messaging app) sign-in helper: that app's SDK is not
 * available here, so there is no sign-in to start; release lets go of the screen.
 */
public class LoginHelper {

    private LoginCallback callback;

    public LoginHelper(LoginCallback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
    }
}
