package com.meituan.epassport.modules.login.model;

/**
 * Reply to a code sent for a login: the phone it went to, masked.
 */
public class SendSmsResult {

    private String maskMobile;

    public String getMaskMobile() {
        return maskMobile;
    }
}
