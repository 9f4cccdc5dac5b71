package com.meituan.epassport.core.error;

import android.content.Context;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.base.error.ApiException;
import com.meituan.epassport.base.error.ErrorConverter;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.core.basis.ControllerView;

/**
 * Tells the user why a request failed (the server's message, or a network or general failure,
 * see {@link ErrorConverter}) and gives the failure as the SDK reports it.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static EpassportException handle(ControllerView<?> view, Throwable error) {
        return handle(view == null ? null : (Context) view.getActivity(), error);
    }

    public static EpassportException handle(Context context, Throwable error) {
        ApiException converted = ErrorConverter.getInstance().convert(error);
        if (context != null && converted.shouldShow()) {
            ToastUtils.show(context, converted.getDisplayMessage());
        }
        return new EpassportException(converted.getCode(), converted.getMessage(), converted.getDisplayMessage());
    }
}
