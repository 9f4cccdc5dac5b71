package com.meituan.epassport.base.login.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One account-and-password sign-in as typed: login, password, whether to remember the password,
 * and the part type sent with it.
 */
public class AccountInfoNew {
    private final String login;
    private final String password;
    private final boolean rememberPassword;
    private final int type;

    public AccountInfoNew(String login, String password, boolean rememberPassword, int type) {
        this.login = login;
        this.password = password;
        this.rememberPassword = rememberPassword;
        this.type = type;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public int getType() {
        return type;
    }

    /**
     * Form fields of /gw/login/password.
     */
    public Map<String, String> createPostMap() {
        Map<String, String> map = new HashMap<>();
        map.put("login", login);
        map.put("password", password);
        map.put("part_type", String.valueOf(type));
        return map;
    }
}
