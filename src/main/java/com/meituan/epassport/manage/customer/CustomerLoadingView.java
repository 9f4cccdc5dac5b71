package com.meituan.epassport.manage.customer;

/**
 * A step screen that may be waiting for a request; the host ignores Back meanwhile.
 */
public interface CustomerLoadingView {

    boolean isLoading();
}
