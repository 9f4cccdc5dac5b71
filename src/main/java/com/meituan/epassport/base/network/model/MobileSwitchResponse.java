package com.meituan.epassport.base.network.model;

import java.util.List;

/**
 * Result of a phone sign-in: the token when the phone has one account, or the accounts bound to
 * the phone to choose from.
 */
public class MobileSwitchResponse {
    private TokenBaseModel token;
    private List<TokenBaseModel.BizAcct> bizAccts;

    public TokenBaseModel getToken() {
        return token;
    }

    public List<TokenBaseModel.BizAcct> getBizAccts() {
        return bizAccts;
    }
}
