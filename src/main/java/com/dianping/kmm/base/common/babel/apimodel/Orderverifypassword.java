package com.dianping.kmm.base.common.babel.apimodel;

import com.dianping.dataservice.mapi.b;
import com.dianping.dataservice.mapi.f;
import com.dianping.kmm.base.common.babel.models.VerifyPasswordVO;

import java.util.ArrayList;

public final class Orderverifypassword {
  public String password;


  private final String apiUrl = "https://service.example/rest/saas/order/verifypassword";
  
  public f<VerifyPasswordVO> getRequest() {
    ArrayList<String> param = new ArrayList<String>();
    if (password != null) {
      param.add("password");
      param.add(password);
    }
    return b.a(apiUrl, VerifyPasswordVO.DECODER, param.toArray(new String[param.size()]));
  }
  
}
