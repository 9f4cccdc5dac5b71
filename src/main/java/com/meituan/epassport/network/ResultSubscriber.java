package com.meituan.epassport.network;

import android.content.Context;

import com.meituan.epassport.base.error.ApiException;
import com.meituan.epassport.base.error.ErrorConverter;

import rx.Subscriber;

/**
 * A subscriber of one request: the value goes to onSuccess, a failure (as the text to show) to
 * onFailure.
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {

    protected final Context context;

    public ResultSubscriber(Context context) {
        this.context = context;
    }

    protected abstract void onSuccess(T value);

    protected abstract void onFailure(ApiException error);

    @Override
    public void onNext(T value) {
        onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(ErrorConverter.getInstance().convert(e));
    }

    @Override
    public void onCompleted() {
    }
}
