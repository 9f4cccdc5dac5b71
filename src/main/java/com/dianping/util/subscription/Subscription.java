package com.dianping.util.subscription;

/**
 * A registration that can be cancelled.
 */
public interface Subscription {
    void unsubscribe();
}
