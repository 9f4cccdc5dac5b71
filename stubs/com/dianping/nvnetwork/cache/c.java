// Stand-in for the NV network SDK (not available): the cache type of a network request.
// The network service itself caches nothing; the MApi service above it does.
package com.dianping.nvnetwork.cache;

public enum c {
    DISABLED,
    NORMAL,
    HOURLY,
    CRITICAL,
    DAILY,
    SERVICE
}
