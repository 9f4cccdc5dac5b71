// Stand-in for the HTTP part of the MApi network SDK (not available): the answer to an
// HttpRequest: body bytes as result, and the error when it failed.
package com.dianping.dataservice.http;

import com.dianping.dataservice.Response;

public interface HttpResponse extends Response {
}
