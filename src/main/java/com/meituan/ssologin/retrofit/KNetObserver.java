package com.meituan.ssologin.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @Description: Observer with exception handling, the outer layer can directly override
 * onResult to get the result.
 * When an exception occurs, getCustomMessage is the exception information to be displayed.
 */
public abstract class KNetObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable disposable) {
        onStart(disposable);
    }

    public abstract void onStart(Disposable disposable);

    @Override
    public void onNext(T responseBody) {
        // An exception thrown by onResult is printed and dropped here, so it never reaches onError
        // or onFailure.
        try {
            onResult(responseBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onResult(T result);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Only ResponseException carries a message meant for display. Any other error gets the
        // fixed generic retry text.
        if (e instanceof NetExceptionHandler.ResponseException) {
            onFailure(((NetExceptionHandler.ResponseException) e).getCustomMessage());
        } else {
            onFailure("可能遇到了未知的错误，请重试");
        }
    }

    public abstract void onFailure(String return_message);

    @Override
    public void onComplete() {
    }
}
