/*
 * Mutable holder for one account sign-in. The page sets login, password and the part key with its
 * type, and the request side reads them back through the getters.
 */
package com.meituan.epassport.modules.login.model;

/**
 * What the account page sends: login, password, merchant number (part key) and its type.
 */
public class AccountLoginInfo {

    private String login;
    private String password;
    /**
     * Only a getter is shown, so through this class it stays at its default 0.
     */
    private int rememberPwd;
    private int partType;
    private String partKey;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRememberPwd() {
        return rememberPwd;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public String getPartKey() {
        return partKey;
    }

    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }
}
