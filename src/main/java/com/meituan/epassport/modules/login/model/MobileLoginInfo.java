/*
 * Mutable holder of a phone login form, filled by its setters and read back by its getters. No
 * field is checked, so an unset phone or code stays null and partType stays 0.
 */
package com.meituan.epassport.modules.login.model;

import com.meituan.epassport.base.constants.Constants;

/**
 * What the phone page sends: phone, international code (86 unless chosen), SMS code, part type.
 */
public class MobileLoginInfo {

    private String mobile;
    /**
     * Starts at the shared default code, so a form that never calls setInterCode still carries
     * one. Any int passed to setInterCode replaces it unchecked.
     */
    private int interCode = Constants.DEFAULT_INTER_CODE;
    private String smsCode;
    private int partType;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getInterCode() {
        return interCode;
    }

    public void setInterCode(int interCode) {
        this.interCode = interCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }
}
