/*
 * Maps an XML error reply into five optional strings and formats them for logs.
 */
package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Error", strict = false)
public class Error {
    @Element(name = "Code", required = false)
    public String code;
    @Element(name = "Message", required = false)
    public String message;
    @Element(name = "Resource", required = false)
    public String resource;
    @Element(name = "RequestId", required = false)
    public String requestId;
    @Element(name = "HostId", required = false)
    public String hostId;

    @Override
    public String toString() {
        // Missing fields print as null, so an error with only Code NoSuchKey gives "code =
        // NoSuchKey message = null resource = null requestId = null HostId = null".
        return "code = "+code+" message = "+message+" resource = "+resource+" requestId = "+requestId
                +" HostId = "+hostId;
    }
}
