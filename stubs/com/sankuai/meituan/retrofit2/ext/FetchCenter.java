// Stand-in for the Retrofit fork's fetch center (fork not available): takes the timing records the
// network layers report; nothing here reads them, so none is kept.
package com.sankuai.meituan.retrofit2.ext;

public final class FetchCenter {

    private static final FetchCenter INSTANCE = new FetchCenter();

    private FetchCenter() {
    }

    public static FetchCenter getInstance() {
        return INSTANCE;
    }

    public void report(IntervalModel model) {
    }
}
