package com.meituan.metrics.util;

/**
 * Counts the bytes of one stream and reports the count once, on the first report call.
 */
public final class ByteCounter {

    public interface Callback {
        void onReport(int bytes);
    }

    private final Callback callback;
    private int count;
    private boolean reported;

    public ByteCounter(Callback callback) {
        this.callback = callback;
    }

    /**
     * Counts only what was read or written: 0 and -1 (the end of a stream) add nothing.
     */
    public void add(int bytes) {
        if (bytes > 0) {
            count += bytes;
        }
    }

    public int getCount() {
        return count;
    }

    public void report() {
        if (reported) {
            return;
        }
        reported = true;
        callback.onReport(count);
    }
}
