package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * RawCall is the interface of original Http Request.
 * It describes how to execute a request and get the response which keeps almost original data from the server.
 *
 * @see RawCallFactory
 */
public interface RawCall {
    /**
     * Try to fetch the response data from the server by the request.
     *
     * @return the response data
     * @throws IOException network error or server invalid response
     */
    RawResponse execute() throws IOException;

    /**
     * Cancel the request.
     */
    void cancel();

    /**
     * RawCallFactory is a Factory class, which creates a RawCall for a request.
     */
    interface RawCallFactory {
        /**
         * Returns the RawCall that will run the given request when execute() is called.
         */
        RawCall get(Request req);
    }

    /**
     * Adds no methods to RawCallFactory; it exists only so a factory can be told apart by its
     * type.
     */
    interface BaseRawCallFactory extends RawCallFactory {
    }
}
