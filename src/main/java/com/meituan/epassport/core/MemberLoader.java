package com.meituan.epassport.core;

import rx.Observable;
import rx.Subscription;

/**
 * Runs a presenter's request: tells it the request starts, subscribes to the stream it builds
 * and hands it the value, the failure or the end.
 */
public final class MemberLoader<T> {

    public interface Callback<T> {
        Observable<T> getObservable();

        void onCompleted();

        void onNext(T value);

        void onFailed(Throwable e);

        void onSubscribe();
    }

    private final Callback<T> callback;

    private MemberLoader(Callback<T> callback) {
        this.callback = callback;
    }

    public static <T> MemberLoader<T> create(Callback<T> callback) {
        return new MemberLoader<>(callback);
    }

    /**
     * Starts the request again each time it is called.
     */
    public Subscription load() {
        callback.onSubscribe();
        return callback.getObservable().subscribe(callback::onNext, callback::onFailed, callback::onCompleted);
    }
}
