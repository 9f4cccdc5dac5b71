// Stand-in for the Retrofit fork's fetch center (fork not available): collects the timing records
// the network layers report, keeping the most recent ones.
package com.sankuai.meituan.retrofit2.ext;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class FetchCenter {

    private static final int MAX_RECORDS = 100;
    private static final FetchCenter INSTANCE = new FetchCenter();

    private final Deque<IntervalModel> records = new ArrayDeque<>();

    private FetchCenter() {
    }

    public static FetchCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(IntervalModel model) {
        if (model == null) {
            return;
        }
        records.addLast(model);
        while (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }

    /**
     * The kept records, oldest first.
     */
    public synchronized List<IntervalModel> records() {
        return new ArrayList<>(records);
    }
}
