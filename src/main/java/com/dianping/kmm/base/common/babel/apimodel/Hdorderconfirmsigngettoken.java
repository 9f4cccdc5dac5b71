package com.dianping.kmm.base.common.babel.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.b;
import com.dianping.dataservice.mapi.c;
import com.dianping.dataservice.mapi.f;
import com.dianping.kmm.base.common.babel.models.SaadPadOrderSigntureVenusTokenVO;

public final class Hdorderconfirmsigngettoken {
  public c cacheType = c.NORMAL;

  private final String apiUrl = "https://service.example/rest/saas/hd/order/confirmsign/gettoken";
  
  public f<SaadPadOrderSigntureVenusTokenVO> getRequest() {
    Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
    String url = uriBuilder.build().toString();
    return b.a(url, cacheType, SaadPadOrderSigntureVenusTokenVO.DECODER);
  }
  
}
