package com.meituan.android.mss.model;

import org.simpleframework.xml.d;
import org.simpleframework.xml.o;

@o(a = "Error",b=false)
public class Error {
    @d(a = "Code")
    public String code;
    @d(a = "Message")
    public String message;
    @d(a = "Resource")
    public String resource;
    @d(a="RequestId")
    public String requestId;
    @d(a="HostId")
    public String hostId;

    /**
     * Joins all five fields for logging. Any unset field prints as the text null.
     */
    @Override
    public String toString() {
        return "code = "+code+" message = "+message+" resource = "+resource+" requestId = "+requestId
                +" HostId = "+hostId;
    }
}
