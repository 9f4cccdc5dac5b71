/*
 * Lets the host app add its own request headers and choose the swimlane header.
 */
package com.dianping.kmm.hardware.config;

import java.util.HashMap;

public interface HeaderProvider {

    void fillHeaders(HashMap<String, String> headersMap);


    String getSwimlane();
}
