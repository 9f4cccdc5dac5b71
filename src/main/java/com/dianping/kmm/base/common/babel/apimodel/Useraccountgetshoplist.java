package com.dianping.kmm.base.common.babel.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.b;
import com.dianping.dataservice.mapi.c;
import com.dianping.dataservice.mapi.f;
import com.dianping.kmm.base.common.babel.models.GetUserAccountShopListResponseVO;

public final class Useraccountgetshoplist {
  public c cacheType = c.NORMAL;

  public String token;


  private final String apiUrl = "https://service.example/rest/saas/useraccount/getshoplist";
  
  public f<GetUserAccountShopListResponseVO> getRequest() {
    Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
    if (token != null) {
      uriBuilder.appendQueryParameter("token", token);
    }
    String url = uriBuilder.build().toString();
    return b.a(url, cacheType, GetUserAccountShopListResponseVO.DECODER);
  }
  
}
