package com.meituan.epassport.base.rx;

/**
 * The callbacks an {@link EPassportResponseSubscriber} hands each event to.
 */
public abstract class EPassportSubscriberAdapter<T> {

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

    public void onCompleted() {
    }
}
