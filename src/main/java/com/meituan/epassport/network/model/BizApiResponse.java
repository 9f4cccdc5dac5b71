package com.meituan.epassport.network.model;

import com.meituan.epassport.base.network.model.EPassportApiResponse;

/**
 * The old SDK's name for the account API envelope ({@link EPassportApiResponse}).
 */
public class BizApiResponse<T> extends EPassportApiResponse<T> {

    public BizApiResponse() {
    }

    /**
     * A successful response made on the client, e.g. from a user another screen handed back.
     */
    public BizApiResponse(T data, String msg) {
        super(data, msg);
    }

    /**
     * The server's message, or defaultMessage when it sent none.
     */
    public String getErrorMsg(String defaultMessage) {
        return getStatusMessage(defaultMessage);
    }
}
