// Stand-in for the MApi network SDK (not available): the answer to an MApiRequest. On
// success result() is the DPObject of the JSON body; on failure message() says why.
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.Response;
import com.dianping.model.SimpleMsg;

import java.util.List;

public interface MApiResponse extends Response {

    int statusCode();

    List<NameValuePair> headers();

    byte[] rawData();

    SimpleMsg message();
}
