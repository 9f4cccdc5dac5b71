package com.dianping.kmm.base.common.babel.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.b;
import com.dianping.dataservice.mapi.c;
import com.dianping.dataservice.mapi.f;
import com.dianping.kmm.base.common.babel.models.BaseResponseVO;

public final class Orderquerypasswordstatus {
  public c cacheType = c.NORMAL;

  public String shopID;


  private final String apiUrl = "http://service.example/rest/saas/order/querypasswordstatus";
  
  public f<BaseResponseVO> getRequest() {
    Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
    if (shopID != null) {
      uriBuilder.appendQueryParameter("shopID", shopID);
    }
    String url = uriBuilder.build().toString();
    return b.a(url, cacheType, BaseResponseVO.DECODER);
  }
  
}
