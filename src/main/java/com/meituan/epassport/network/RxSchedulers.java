package com.meituan.epassport.network;

import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Thread placement of the old SDK's requests: sent on the io scheduler, answered on the main
 * thread; a response the server refused fails the stream with a {@link ServerException}.
 */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .flatMap(RxSchedulers::check)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as {@link #applySchedulers()}.
     */
    public static <T> Observable.Transformer<T, T> io() {
        return applySchedulers();
    }

    private static <T> Observable<T> check(T value) {
        if (value instanceof BizApiResponse && !((BizApiResponse<?>) value).isSuccess()) {
            return Observable.error(ServerException.from((BizApiResponse<?>) value));
        }
        return Observable.just(value);
    }
}
