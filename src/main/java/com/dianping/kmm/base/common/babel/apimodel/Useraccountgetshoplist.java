/*
 * Builds a GET request for the account's shop list, passing token as a query parameter and
 * decoding into GetUserAccountShopListResponseVO under the cacheType policy.
 */
package com.dianping.kmm.base.common.babel.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.common.babel.models.GetUserAccountShopListResponseVO;

public final class Useraccountgetshoplist {
  public CacheType cacheType = CacheType.NORMAL;

  public String token;


  private final String apiUrl = "https://service.example/rest/saas/useraccount/getshoplist";
  
  public MApiRequest<GetUserAccountShopListResponseVO> getRequest() {
    Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
    // A null token sends the URL with no query string. A set token is percent-encoded into the
    // query.
    if (token != null) {
      uriBuilder.appendQueryParameter("token", token);
    }
    String url = uriBuilder.build().toString();
    return BasicMApiRequest.create(url, cacheType, GetUserAccountShopListResponseVO.DECODER);
  }
  
}
