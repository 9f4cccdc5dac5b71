/*
 * Presents several input streams as one, reading each to its end before moving to the next.
 * currentIndex selects the stream being read and advances when a read reports end of stream;
 * currentPosition counts the bytes taken from that stream and restarts at 0 on each switch.
 * Marking and skipping are refused, while close and reset act on every stream and return to the
 * first.
 */
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

public class ConcatenatedInputStream extends InputStream {
    protected InputStream[] streams;
    protected int currentPosition;
    protected int currentIndex;

    /**
     * The array must hold at least one stream, since read uses streams[currentIndex] directly.
     */
    public ConcatenatedInputStream(InputStream... ins) {
        this.streams = ins;
        currentIndex = 0;
    }

    public InputStream[] getStreams() {
        return streams;
    }

    @Override
    public int available() throws IOException {

        int available = 0;
        for (int i = currentIndex, l = streams.length; i < l; ++i) {
            int size = streams[i].available();
            // Any remaining stream that reports 0 makes the whole estimate 0, so streams with 3, 0
            // and 5 bytes available give 0, while 3 and 5 give 8; the current stream counts even
            // when it is exhausted.
            if (size <= 0) {
                return 0;
            }
            available += size;
        }

        return available;
    }

    @Override
    public synchronized void close() throws IOException {
        for (InputStream in : streams) {
            in.close();
        }
        currentPosition = 0;
        currentIndex = 0;
    }

    @Override
    public synchronized void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        int value = streams[currentIndex].read();
        if (value < 0) {
            // Only a stream that is not last hands over; the recursive read retries on the next
            // stream and passes through several empty ones in turn, while at the last stream the
            // -1 is returned as end of input.
            if (currentIndex < streams.length - 1) {
                currentIndex++;
                currentPosition = 0;
                value = read();
            }
        } else {
            currentPosition++;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // A read of 0 bytes returns 0 and stays on the current stream; only a negative count moves
        // to the next one.
        int n = streams[currentIndex].read(buffer, byteOffset, byteCount);
        if (n < 0) {
            if (currentIndex < streams.length - 1) {
                currentIndex++;
                currentPosition = 0;
                n = read(buffer, byteOffset, byteCount);
            }
        } else {
            currentPosition += n;
        }

        return n;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized void reset() throws IOException {
        // Rewinds every stream through its own reset and starts again from the first; an
        // IOException from any stream's reset propagates.
        for (InputStream in : streams) {
            in.reset();
        }
        currentPosition = 0;
        currentIndex = 0;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        throw new IOException("unsupported operation: skip");
    }
}
