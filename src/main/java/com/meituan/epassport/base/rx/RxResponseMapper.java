package com.meituan.epassport.base.rx;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;

import rx.functions.Func1;

/**
 * Passes on responses that carry data; a response without data fails the stream with an
 * ApiException, since the steps after it read the data.
 */
public final class RxResponseMapper {

    private RxResponseMapper() {
    }

    public static <R extends EPassportApiResponse<?>> Func1<R, R> create() {
        return response -> {
            if (response == null || response.getData() == null) {
                throw new ApiException(response == null ? ApiException.CODE_BAD_RESPONSE : response.getStatusCode(),
                        response == null ? "empty response" : response.getStatusMessage("no data in response"),
                        null);
            }
            return response;
        };
    }
}
