// Stand-in for the HTTP part of the MApi network SDK (not available): the service that
// runs HttpRequests.
package com.dianping.dataservice.http;

import com.dianping.dataservice.DataService;

public interface HttpService extends DataService<HttpRequest, HttpResponse> {
}
