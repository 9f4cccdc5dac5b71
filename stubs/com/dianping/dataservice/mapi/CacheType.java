// Stand-in for the MApi network SDK (not available): how a GET may be answered from the
// service's response cache. DISABLED always asks the server; HOURLY and DAILY answer from a cached
// response younger than an hour or a day; NORMAL, CRITICAL and SERVICE ask the server and fall
// back to the cached response when the server cannot be reached.
package com.dianping.dataservice.mapi;

public enum CacheType {
    DISABLED,
    NORMAL,
    HOURLY,
    CRITICAL,
    DAILY,
    SERVICE
}
