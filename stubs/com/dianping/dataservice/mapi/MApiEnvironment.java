// Stand-in for the MApi network SDK (not available): the token and default headers a
// DefaultMApiService sends when no MApiServiceProvider is configured.
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;

import java.util.List;

public interface MApiEnvironment {

    String token();

    String newToken();

    List<NameValuePair> defaultHeaders();
}
