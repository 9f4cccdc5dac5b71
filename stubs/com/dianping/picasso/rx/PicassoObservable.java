// Stand-in for the Picasso engine (not available): a value source that starts its work for each
// subscriber.
package com.dianping.picasso.rx;

public class PicassoObservable<T> {

    public interface OnSubscribe<T> {
        void call(PicassoSubscriber<T> subscriber);
    }

    private final OnSubscribe<T> onSubscribe;

    private PicassoObservable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> PicassoObservable<T> create(OnSubscribe<T> onSubscribe) {
        return new PicassoObservable<>(onSubscribe);
    }

    public void subscribe(PicassoSubscriber<T> subscriber) {
        onSubscribe.call(subscriber);
    }
}
