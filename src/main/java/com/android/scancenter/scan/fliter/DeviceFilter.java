/*
 * Contract for turning one scanned item into a FilterResult for it.
 */
package com.android.scancenter.scan.fliter;

public interface DeviceFilter<E> {
    FilterResult<E> filter(E t);
}
