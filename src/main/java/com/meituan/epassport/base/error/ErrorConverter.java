package com.meituan.epassport.base.error;

import android.text.TextUtils;

import com.meituan.epassport.base.EpassportResources;
import com.meituan.epassport.base.utils.ResourceUtils;

import java.io.IOException;

/**
 * Turns any failure of an account request into an {@link ApiException} with the text to show:
 * the server's message for an error the server answered, otherwise a network or a general
 * failure.
 */
public final class ErrorConverter {

    private static final ErrorConverter INSTANCE = new ErrorConverter();

    private ErrorConverter() {
    }

    public static ErrorConverter getInstance() {
        return INSTANCE;
    }

    public ApiException convert(Throwable error) {
        if (error instanceof ApiException) {
            return (ApiException) error;
        }
        if (error instanceof com.meituan.epassport.base.network.errorhandling.ApiException) {
            com.meituan.epassport.base.network.errorhandling.ApiException server =
                    (com.meituan.epassport.base.network.errorhandling.ApiException) error;
            String text = TextUtils.isEmpty(server.getMessage())
                    ? ResourceUtils.getString(EpassportResources.string.epassport_server_error) : server.getMessage();
            return new ApiException(server.getCode(), server.getMessage(), server.getData(), text);
        }
        int res = error instanceof IOException
                ? EpassportResources.string.epassport_network_error : EpassportResources.string.epassport_server_error;
        return new ApiException(com.meituan.epassport.base.network.errorhandling.ApiException.CODE_BAD_RESPONSE,
                String.valueOf(error), null, ResourceUtils.getString(res));
    }
}
