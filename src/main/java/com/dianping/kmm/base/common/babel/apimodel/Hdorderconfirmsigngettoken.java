/*
 * Builds a parameterless GET request to the sign-token endpoint and decodes the reply with
 * SaadPadOrderSigntureVenusTokenVO.DECODER, using the cache policy held in cacheType.
 */
package com.dianping.kmm.base.common.babel.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.common.babel.models.SaadPadOrderSigntureVenusTokenVO;

public final class Hdorderconfirmsigngettoken {
  /**
   * Defaults to CacheType.NORMAL. getRequest reads it on each call, so change it before building
   * the request.
   */
  public CacheType cacheType = CacheType.NORMAL;

  private final String apiUrl = "https://service.example/rest/saas/hd/order/confirmsign/gettoken";
  
  public MApiRequest<SaadPadOrderSigntureVenusTokenVO> getRequest() {
    Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
    String url = uriBuilder.build().toString();
    return BasicMApiRequest.create(url, cacheType, SaadPadOrderSigntureVenusTokenVO.DECODER);
  }
  
}
