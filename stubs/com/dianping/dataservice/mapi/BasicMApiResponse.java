// Stand-in for the MApi network SDK (not available): the plain MApiResponse.
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.model.SimpleMsg;

import java.util.List;

public class BasicMApiResponse implements MApiResponse {

    private final int statusCode;
    private final Object result;
    private final byte[] rawData;
    private final SimpleMsg message;
    private final Object error;

    /**
     * @param error what stopped the request (null on success); message is the text for the user
     */
    public BasicMApiResponse(int statusCode, Object result, byte[] rawData, List<NameValuePair> headers,
                             SimpleMsg message, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.rawData = rawData;
        this.message = message;
        this.error = error;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public byte[] rawData() {
        return rawData;
    }

    @Override
    public SimpleMsg message() {
        return message;
    }

    @Override
    public Object error() {
        return error;
    }

    @Override
    public String toString() {
        return "MApiResponse " + statusCode + (message != null ? " " + message.c() : "");
    }
}
