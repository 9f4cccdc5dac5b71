package com.meituan.epassport.network.errorhanding;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.ErrorData;

/**
 * An error the server answered ({@link ApiException}), with what the old screens read of it: the
 * masked phone of an SMS check (code 2002) and the request code of a security verification.
 */
public class ServerException extends ApiException {

    public ServerException(int code, String message, ErrorData data) {
        super(code, message, data);
    }

    public static ServerException from(EPassportApiResponse<?> response) {
        return new ServerException(response.getStatusCode(), response.getStatusMessage(), response.getError());
    }

    public String getMaskMobile() {
        return getData() == null ? null : getData().getMaskMobile();
    }

    public String getRequestCode() {
        return getData() == null ? null : getData().getRequestCode();
    }
}
