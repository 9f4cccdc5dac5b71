package com.meituan.epassport.base.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Thread placement of account API streams.
 */
public final class RxUtils {

    private RxUtils() {
    }

    /**
     * The request runs on the io scheduler.
     */
    public static <T> Observable<T> wrap(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread.
     */
    public static <T> Observable<T> schedule(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
