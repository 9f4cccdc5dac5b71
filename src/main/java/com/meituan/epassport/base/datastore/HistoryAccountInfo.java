package com.meituan.epassport.base.datastore;

/**
 * A login remembered on this device, with its password.
 */
public class HistoryAccountInfo {
    private String login;
    private String password;
    private long time;

    public HistoryAccountInfo(String login, String password, long time) {
        this.login = login;
        this.password = password;
        this.time = time;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /**
     * When it was last saved, in epoch milliseconds.
     */
    public long getTime() {
        return time;
    }
}
