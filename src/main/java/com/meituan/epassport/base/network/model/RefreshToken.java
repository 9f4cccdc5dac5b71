package com.meituan.epassport.base.network.model;

/**
 * Result of a token refresh: the new token pair, in the same shape as a sign-in.
 */
public class RefreshToken {
    private TokenBaseModel token;

    public TokenBaseModel getToken() {
        return token;
    }
}
