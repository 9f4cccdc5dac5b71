package com.meituan.epassport.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input rules of the account screens.
 */
public final class PhoneValidator {

    /** A phone number: 5 to 15 digits (without the international code). */
    private static final Pattern PHONE = Pattern.compile("\\d{5,15}");
    /** A login: 4 to 32 letters, digits or _ - . @ */
    private static final Pattern LOGIN = Pattern.compile("[A-Za-z0-9_.@-]{4,32}");
    public static final int PASSWORD_MIN = 6;
    public static final int PASSWORD_MAX = 20;

    private PhoneValidator() {
    }

    public static boolean isValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isMobileValid(String mobile) {
        return isValid(mobile);
    }

    public static boolean isLoginValid(String login) {
        return login != null && LOGIN.matcher(login).matches();
    }

    public static boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
    }
}
