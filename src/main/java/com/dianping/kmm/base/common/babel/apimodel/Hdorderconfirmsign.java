/*
 * Builds a POST request to the order confirm-sign endpoint, sending orderid and signatureimageurl
 * as form parameters and decoding the reply with SaasPadOrderConfirmSignResultVO.DECODER.
 */
package com.dianping.kmm.base.common.babel.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.common.babel.models.SaasPadOrderConfirmSignResultVO;

import java.util.ArrayList;

public final class Hdorderconfirmsign {
  public Long orderid;

  public String signatureimageurl;


  private final String apiUrl = "http://service.example/rest/saas/hd/order/confirmsign";
  
  public MApiRequest<SaasPadOrderConfirmSignResultVO> getRequest() {
    // Names and values alternate in one flat list, and a null field is left out. With only orderid
    // set to 42 the array is ["orderid", "42"].
    ArrayList<String> param = new ArrayList<String>();
    if (orderid != null) {
      param.add("orderid");
      param.add(orderid.toString());
    }
    if (signatureimageurl != null) {
      param.add("signatureimageurl");
      param.add(signatureimageurl);
    }
    return BasicMApiRequest.createPost(apiUrl, SaasPadOrderConfirmSignResultVO.DECODER, param.toArray(new String[param.size()]));
  }
  
}
