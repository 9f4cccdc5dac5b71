// Stand-in for the code-log SDK (not available): what the host app tells the code log about itself.
package com.dianping.codelog;

import org.json.JSONObject;

public interface CodeLogInfoProvider {

    String getAppId();

    String getUserIdentifier();

    JSONObject getExtraInfo();
}
