/*
 * Turns the library callback into a success/error split. Status 200, 204, 205 or 206 goes to
 * onSuccess, any other status is wrapped in a ServiceError, and a failed call becomes a
 * NetworkError with status 0.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.net.error.NetworkError;
import com.meituan.android.mss.net.error.ServiceError;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Callback;

/**
 * MSS 回调接口，可根据状态码分类处理相关逻辑
 */
public abstract class MssCallback<T> implements Callback<T> {
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 200 || response.code() == 204 || response.code() == 205 || response.code() == 206) {
            onSuccess(response);
        } else {
            onError(null, new ServiceError(response));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        onError(new NetworkError(0, t), null);
    }

    /**
     * Exactly one argument is non-null: serviceError for an unaccepted status, networkError when
     * onFailure fired.
     */
    public abstract void onError(NetworkError networkError, ServiceError serviceError);

    public abstract void onSuccess(Response<T> response);
}
