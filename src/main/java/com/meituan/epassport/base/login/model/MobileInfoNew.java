package com.meituan.epassport.base.login.model;

/**
 * One phone sign-in as typed: country code, phone number and SMS code.
 */
public class MobileInfoNew {
    private final String interCode;
    private final String mobile;
    private final String smsCode;

    public MobileInfoNew(String interCode, String mobile, String smsCode) {
        this.interCode = interCode;
        this.mobile = mobile;
        this.smsCode = smsCode;
    }

    public String getInterCode() {
        return interCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
