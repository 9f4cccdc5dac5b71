/*
 * Forwards every Rx event to the adapter unchanged. The adapter's onCompleted does nothing by
 * default, so a caller supplies only onNext and onError. A null adapter makes each event throw.
 */
package com.meituan.epassport.base.rx;

import rx.Subscriber;

/**
 * Subscriber that passes each event to its adapter.
 */
public class EPassportResponseSubscriber<T> extends Subscriber<T> {

    private final EPassportSubscriberAdapter<T> adapter;

    public EPassportResponseSubscriber(EPassportSubscriberAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNext(T t) {
        adapter.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        adapter.onError(e);
    }

    @Override
    public void onCompleted() {
        adapter.onCompleted();
    }
}
