package com.meituan.epassport.manage.forgot.model;

import java.io.Serializable;

/**
 * An account's phone as it may be shown: masked ("138****0000"), with its international code.
 */
public class PhoneInfo implements Serializable {

    private String maskMobile;
    private int interCode;

    public String getMaskMobile() {
        return maskMobile;
    }

    public int getInterCode() {
        return interCode;
    }
}
