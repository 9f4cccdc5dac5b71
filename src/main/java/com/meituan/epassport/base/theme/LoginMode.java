package com.meituan.epassport.base.theme;

/**
 * Login modes offered on the login screen.
 */
public enum LoginMode {
    ACCOUNT,
    MOBILE,
    ACCOUNT_AND_MOBILE
}
