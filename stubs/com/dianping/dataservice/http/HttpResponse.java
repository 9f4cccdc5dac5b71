// Stand-in for the HTTP part of the MApi network SDK (not available): the answer to an
// HttpRequest: status code, headers, body bytes as result, and the error when it failed.
package com.dianping.dataservice.http;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.Response;

import java.util.List;

public interface HttpResponse extends Response {

    int statusCode();

    List<NameValuePair> headers();
}
