package com.dianping.imagemanager.utils.downloadphoto.httpservice;

/**
 * A name and its value (a request parameter or header); the same pair as the network SDK's.
 */
public interface NameValuePair extends com.dianping.apache.http.NameValuePair {
}
