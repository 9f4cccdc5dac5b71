// Stand-in for the Picasso engine (not available): hears the values of a PicassoObservable.
package com.dianping.picasso.rx;

public interface PicassoSubscriber<T> {

    void onNext(T value);

    void onCompleted();

    void onError(Throwable error);
}
