package com.meituan.epassport.base.login;

/**
 * What a login screen asks of its presenter, and the answers the server may want before a
 * sign-in completes (captcha, verification, SMS).
 */
public interface EpassportLoginCallback {

    void login(String account, String password, boolean remember, int type);

    void onReset();

    void onRememberChanged(boolean remember);

    void onAuthError(int code, String message);

    void onCaptchaRequired(int code, String message, String requestCode, String captchaId, String captchaPath);

    void onVerifyRequired(int code, String message, String requestCode, String cipher);

    void onSmsRequired(int code, String message, String requestCode, String smsCipher, String sms);

    void onSmsError(int code, String message);

    void onAccountCheck(String message, String requestCode, boolean remember, int type, String thirdAuthToken);

    void onRegisterAccount(String message, String requestCode, boolean remember, int type, String thirdAuthToken);
}
