/*
 * Builds a POST request that sends password as a form parameter and decodes the reply with
 * VerifyPasswordVO.DECODER. Unlike the GET builders, it has no cache setting.
 */
package com.dianping.kmm.base.common.babel.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.common.babel.models.VerifyPasswordVO;

import java.util.ArrayList;

public final class Orderverifypassword {
  public String password;


  private final String apiUrl = "https://service.example/rest/saas/order/verifypassword";
  
  public MApiRequest<VerifyPasswordVO> getRequest() {
    ArrayList<String> param = new ArrayList<String>();
    // With password null the request is posted with an empty parameter array.
    if (password != null) {
      param.add("password");
      param.add(password);
    }
    return BasicMApiRequest.createPost(apiUrl, VerifyPasswordVO.DECODER, param.toArray(new String[param.size()]));
  }
  
}
