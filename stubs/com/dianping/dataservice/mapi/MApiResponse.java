// Stand-in for the MApi network SDK (not available): the answer to an MApiRequest. On
// success result() is the DPObject of the JSON body; on failure message() says why.
package com.dianping.dataservice.mapi;

import com.dianping.dataservice.Response;
import com.dianping.model.SimpleMsg;

public interface MApiResponse extends Response {

    int statusCode();

    byte[] rawData();

    SimpleMsg message();
}
