/*
 * A plain holder with no setters: each field keeps its default, 0 or null, unless deserialization
 * fills it.
 */
package com.meituan.epassport.base.network.model;

/**
 * Account info read with an access token alone (gw/account/getAcctInfoV2).
 */
public class NoSecretDataModel {
    private int bizAcctId;
    private String login;
    private String name;
    private String phone;
    private String interCode;

    public int getBizAcctId() {
        return bizAcctId;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getInterCode() {
        return interCode;
    }
}
