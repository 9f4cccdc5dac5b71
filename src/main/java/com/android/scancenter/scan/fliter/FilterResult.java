package com.android.scancenter.scan.fliter;

/**
 * An item that passed a filter. A one-shot result means the scan has found what it looked for and
 * is stopped after delivering it.
 */
public class FilterResult<E> {
    private final E item;
    private final boolean oneShot;

    public FilterResult(E item) {
        this(item, false);
    }

    public FilterResult(E item, boolean oneShot) {
        this.item = item;
        this.oneShot = oneShot;
    }

    public boolean isOneShot() {
        return oneShot;
    }
}
