// Stand-in for the Picasso engine (not available): a value source; nothing here subscribes to it,
// so its work is not started.
package com.dianping.picasso.rx;

public class PicassoObservable<T> {

    public interface OnSubscribe<T> {
        void call(PicassoSubscriber<T> subscriber);
    }

    private PicassoObservable() {
    }

    public static <T> PicassoObservable<T> create(OnSubscribe<T> onSubscribe) {
        return new PicassoObservable<>();
    }
}
