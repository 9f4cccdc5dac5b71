package com.dianping.networklog;

import java.util.ArrayDeque;

/**
 * Reuses byte buffers: obtain gives a pooled buffer of at least the asked size (or a new one),
 * recycle keeps a buffer for later while the pool holds fewer than its limit.
 */
final class BufferPool {

    private final int maxBuffers;
    private final ArrayDeque<byte[]> buffers = new ArrayDeque<>();

    BufferPool(int maxBuffers) {
        this.maxBuffers = maxBuffers;
    }

    synchronized byte[] obtain(int size) {
        for (byte[] buffer : buffers) {
            if (buffer.length >= size) {
                buffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    synchronized void recycle(byte[] buffer) {
        if (buffer != null && buffers.size() < maxBuffers) {
            buffers.push(buffer);
        }
    }
}
