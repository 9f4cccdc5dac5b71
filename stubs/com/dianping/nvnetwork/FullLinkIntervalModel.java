// Stand-in for the NV network SDK (not available): the timing of one request, from the
// moment it was handed to the client to the end of its response body (milliseconds since epoch).
package com.dianping.nvnetwork;

public class FullLinkIntervalModel {

    private final long requestStart;
    private final long responseEnd;

    public FullLinkIntervalModel(long requestStart, long responseEnd) {
        this.requestStart = requestStart;
        this.responseEnd = responseEnd;
    }
}
