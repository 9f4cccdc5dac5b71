/*
 * Holds a sign-in result in three nested parts, each mutable through setters. The outer class and
 * all three nested classes are Serializable, which Java serialization of the outer object needs
 * because it holds them as fields.
 */
package com.meituan.epassport.base.network.model;

import java.io.Serializable;

/**
 * Result of a sign-in: the token pair, what the account must change next, and the account itself.
 */
public class TokenBaseModel implements Serializable {

    private AccessToken accessToken;
    private NeedChange needChange;
    private BizAcct bizAcct;

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public NeedChange getNeedChange() {
        return needChange;
    }

    public void setNeedChange(NeedChange needChange) {
        this.needChange = needChange;
    }

    public BizAcct getBizAcct() {
        return bizAcct;
    }

    public void setBizAcct(BizAcct bizAcct) {
        this.bizAcct = bizAcct;
    }

    /**
     * The token pair. The refresh token is kept beside the access token so that a new pair can be
     * asked for.
     */
    public static class AccessToken implements Serializable {
        private String accessToken;
        private String refreshToken;
        /**
         * Lifetime of the access token in seconds.
         */
        private long expireIn;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        /**
         * To turn the lifetime into a deadline, convert it to milliseconds first: 7200 s becomes
         * 7,200,000 ms, two hours after the moment it was received.
         */
        public long getExpireIn() {
            return expireIn;
        }

        public void setExpireIn(long expireIn) {
            this.expireIn = expireIn;
        }
    }

    /**
     * Both flags default to false, so a missing field means nothing has to change.
     */
    public static class NeedChange implements Serializable {
        private boolean needBindMobile;
        /** The password is weak: the user is asked to change it. */
        private boolean needChangePassword;

        public boolean isNeedChangePassword() {
            return needChangePassword;
        }

        public void setNeedChangePassword(boolean needChangePassword) {
            this.needChangePassword = needChangePassword;
        }

        /**
         * When true, the account has to bind a phone before it goes on.
         */
        public boolean isNeedBindMobile() {
            return needBindMobile;
        }

        public void setNeedBindMobile(boolean needBindMobile) {
            this.needBindMobile = needBindMobile;
        }
    }

    /**
     * The signed-in account: numeric id, login name and display name.
     */
    public static class BizAcct implements Serializable {
        private int bizAcctId;
        private String login;
        private String name;

        public int getBizAcctId() {
            return bizAcctId;
        }

        public void setBizAcctId(int bizAcctId) {
            this.bizAcctId = bizAcctId;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
