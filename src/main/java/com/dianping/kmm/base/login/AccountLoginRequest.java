/*
 * Builds an MApi request for the fixed login URL, with the response decoded by
 * GetUserAccountInfoResponseVO.DECODER and caching disabled by default through the public
 * cacheType field.
 */
package com.dianping.kmm.base.login;

import android.net.Uri;

public final class AccountLoginRequest {
    private final String loginUrl = "https://account-service.example/rest/saas/useraccount/login";
    public com.dianping.dataservice.mapi.CacheType cacheType = com.dianping.dataservice.mapi.CacheType.DISABLED;

    public String token;

    public AccountLoginRequest() { }

    public com.dianping.dataservice.mapi.MApiRequest<GetUserAccountInfoResponseVO> createRequest() {
        Uri.Builder builder = Uri.parse(loginUrl).buildUpon();
        // A null token leaves the parameter out. Any other value, even an empty one, is appended
        // as token.
        if (this.token != null) {
            builder.appendQueryParameter("token", token);
        }

        return com.dianping.dataservice.mapi.BasicMApiRequest.create(builder.build().toString(), cacheType, GetUserAccountInfoResponseVO.DECODER);
    }
}
