/*
 * Builds a GET request that queries password status, with shopID as an optional query parameter,
 * and decodes the reply into BaseResponseVO under the cacheType policy.
 */
package com.dianping.kmm.base.common.babel.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.common.babel.models.BaseResponseVO;

public final class Orderquerypasswordstatus {
  public CacheType cacheType = CacheType.NORMAL;

  public String shopID;


  private final String apiUrl = "http://service.example/rest/saas/order/querypasswordstatus";
  
  public MApiRequest<BaseResponseVO> getRequest() {
    Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
    // A null shopID sends no parameter at all. A set value is percent-encoded by
    // appendQueryParameter, so "a b" becomes shopID=a%20b.
    if (shopID != null) {
      uriBuilder.appendQueryParameter("shopID", shopID);
    }
    String url = uriBuilder.build().toString();
    return BasicMApiRequest.create(url, cacheType, BaseResponseVO.DECODER);
  }
  
}
