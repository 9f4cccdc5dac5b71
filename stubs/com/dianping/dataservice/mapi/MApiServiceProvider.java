// Stand-in for the MApi network SDK (not available): what the host app supplies to the
// MApi services: identity, tokens, default headers and its config service.
package com.dianping.dataservice.mapi;

import android.content.SharedPreferences;

import com.dianping.apache.http.NameValuePair;
import com.dianping.configservice.ConfigService;

import java.util.List;

public interface MApiServiceProvider {

    int monitorServiceAppId();

    String monitorServiceUrl();

    ConfigService configService();

    String token();

    String newToken();

    SharedPreferences debugSharedPreferences();

    String unionid();

    /** The device id; with load set, a missing id may be fetched in the background. */
    String dpid(boolean load);

    default String dpid() {
        return dpid(false);
    }

    List<NameValuePair> defaultHeaders();
}
