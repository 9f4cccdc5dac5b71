// Stand-in for the HTTP header/parameter pair of the network SDK (not available).
package com.dianping.apache.http;

public interface NameValuePair {

    String getName();

    String getValue();
}
