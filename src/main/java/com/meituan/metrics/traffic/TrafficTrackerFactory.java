/*
 * Builds per-request trackers that report to a TrafficManager. Each tracker takes its id and
 * starts the manager's record in its constructor, then forwards request headers, response status
 * and errors. The streams it wraps count bytes through ByteCounter, whose report callbacks send
 * request bytes, or response bytes followed by endRequest. The expected order is: construction,
 * onRequest, optional setExtra, wrapOutputStream and writes, onResponse, wrapInputStream and
 * reads, then close or onComplete; onError ends the request through failRequest instead. When
 * capture conditions hold, the input side also attaches up to about 200 KB of response body to the
 * record's extra.
 */
package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.report.TrafficReportHelper;
import com.meituan.metrics.traffic.report.TrafficReportManager;
import com.meituan.metrics.util.ByteCounter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link TrafficTracker} 的工厂方法。
 */
public final class TrafficTrackerFactory {

    /**
     * 创建一个新的 {@link TrafficTracker} 实例。
     */
    public static TrafficTracker newTracker(String url, TrafficManager manager) {
        // Each call allocates a new id and starts a record immediately.
        return new RequestTracker(url, manager);
    }

    private static final class RequestTracker implements TrafficTracker {

        private final TrafficManager manager;
        private final int requestId;

        /**
         * Only the most recently wrapped stream in each direction is kept; wrapping again replaces
         * the reference.
         */
        private TrackingInputStream inputStream;
        private TrackingOutputStream outputStream;

        private RequestTracker(String url, TrafficManager manager) {
            this.manager = manager;
            // The id and record are created here, before any request data exists. If traffic is
            // disabled no record is made, and the manager ignores every later call for this id.
            requestId = nextId();
            startRequest(requestId, url);
        }

        @Override
        public void onComplete() {
            // Ends the request only if response bytes were read and not yet reported; the report
            // ends it through the input stream's callback. If no body bytes were read, nothing is
            // ended here.
            stopInputWatch(requestId);
        }

        @Override
        public void onError(Throwable throwable) {
            // Pending request-body bytes are reported first, so they land on the record before the
            // manager removes it.
            failRequest(requestId, throwable);
        }

        @Override
        public OutputStream wrapOutputStream(OutputStream outputStream) {
            onCloseHook(requestId);

            // 写入请求体
            this.outputStream = new TrackingOutputStream(outputStream, this, manager);
            return this.outputStream;
        }

        @Override
        public void onRequest(String url, Map<String, List<String>> requestHeaders) {
            sendRequest(requestId, url, requestHeaders);
        }

        @Override
        public void onResponse(int statusCode, String reason, Map<String, List<String>> responseHeaders) {
            // close any open request
            if (null != outputStream && outputStream.isActive()) {
                // Request-body bytes are reported before finishRequest, because a non-200 status
                // removes the record and any bytes recorded afterwards are ignored.
                outputStream.reportBytes();
            }

            // mark response
            finishRequest(requestId, statusCode, reason, responseHeaders);

            // close any open response
            if (null != inputStream && inputStream.isActive()) {
                // Runs after finishRequest. For a 200 this records the response bytes already read
                // and ends the request; for other codes the record is already gone, so both
                // manager calls return early.
                inputStream.reportBytes();
            }
        }

        @Override
        public InputStream wrapInputStream(InputStream inputStream) {
            // close any open request
            stopOutputWatch(requestId);
            // Pending request bytes are flushed first. The current record is passed so the stream
            // decides body capture at construction; an extra set after this call is not
            // considered.
            this.inputStream = new TrackingInputStream(inputStream, this, manager, manager
                    .getRequest(requestId));
            return this.inputStream;
        }


        @Override
        public void setExtra(RequestRecord.RequestExtra extra) {
            manager.setExtra(requestId, extra);
        }

        private int nextId() {
            // Qualified access to the enclosing tracker's manager, equivalent to manager.nextId().
            return TrafficTrackerFactory.RequestTracker.this.manager.nextId();
        }

        private void startRequest(int requestId, String url) {
            TrafficTrackerFactory.RequestTracker.this.manager.startRequest(requestId, url);
        }

        private void sendRequest(int requestId, String url, Map<String, List<String>> requestHeaders) {
            // 尝试获取一些系统级的 HTTP 标头

            String value;
            Map<String, List<String>> map = new HashMap<>();
            // The "" default means an unset property adds no header.
            value = System.getProperty("http.keepAlive", "");

            if (value.length() > 0) {
                map.put("Connection", Collections.singletonList(value));
            }

            value = System.getProperty("http.agent", "");

            if (value.length() > 0) {
                map.put("User-Agent", Collections.singletonList(value));
            }

            if (map.size() > 0) {
                // Caller headers are copied over the system ones, so a User-Agent supplied by the
                // caller wins over http.agent. When no property is set, the caller's map is passed
                // through unchanged.
                map.putAll(requestHeaders);
                requestHeaders = map;
            }

            // The manager stores these on the record as request headers, together with this URL.
            TrafficTrackerFactory.RequestTracker.this.manager.onResponseHeaders(requestId, url, requestHeaders);
        }

        private void finishRequest(int requestId, int statusCode, String reason,
                                   Map<String, List<String>> responseHeaders) {
            TrafficTrackerFactory.RequestTracker.this.manager
                    .finishRequest(requestId, statusCode, reason, responseHeaders);
        }

        private void stopOutputWatch(int requestId) {
            if (null != outputStream && outputStream.isActive()) {
                outputStream.reportBytes();
            }
        }

        private void stopInputWatch(int requestId) {
            if (null != inputStream && inputStream.isActive()) {
                inputStream.reportBytes();
            }
        }

        private void onCloseHook(int requestId) {
        }

        private void failRequest(int requestId, Throwable throwable) {
            // if there is an active request, end it
            if (null != outputStream && outputStream.isActive()) {
                outputStream.reportBytes();
            }

            TrafficTrackerFactory.RequestTracker.this.manager.failRequest(requestId, throwable);
        }

    }

    private static final class TrackingOutputStream extends OutputStream {

        private final ByteCounter byteCounter;
        private final OutputStream outputStream;
        private final RequestTracker requestTracker;
        private final TrafficManager trafficManager;
        /**
         * True until the first write, so onWriteStart fires once.
         */
        private boolean started = true;
        /**
         * Set by the counter callback. Once true, isActive returns false and the tracker does not
         * report these bytes again.
         */
        private boolean reported = false;

        TrackingOutputStream(OutputStream outputStream, RequestTracker requestTracker, TrafficManager trafficManager) {
            this.byteCounter =
                    new ByteCounter(new ByteCounter.Callback() {
                        @Override
                        public void onReport(int requestbytes) {
                            reportProgress(TrafficTrackerFactory.TrackingOutputStream.this.requestTracker.requestId, requestbytes);
                        }
                    });
            this.outputStream = outputStream;
            this.requestTracker = requestTracker;
            this.trafficManager = trafficManager;
        }

        @Override
        public void close() throws IOException {
            // The underlying stream is closed first; if that throws, no count is reported from
            // here.
            outputStream.close();

            byteCounter.report();
            onClose(requestTracker.requestId);
        }

        @Override
        public void flush() throws IOException {
            outputStream.flush();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            if (started) {
                onWriteStart(requestTracker.requestId);
                started = false;
            }

            // Bytes are counted before the underlying write, so a write that fails is still
            // included.
            byteCounter.add(count);

            outputStream.write(buffer, offset, count);
        }

        @Override
        public void write(int oneByte) throws IOException {
            if (started) {
                onWriteStart(requestTracker.requestId);
                started = false;
            }

            byteCounter.add(1);

            outputStream.write(oneByte);
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            // Delegates to the three-argument write so the bytes are counted once.
            write(buffer, 0, buffer.length);
        }

        private void reportProgress(int requestId, int bytes) {
            // mark this stream as reported
            reported = true;

            // Adds to the record's request byte total; the manager ignores it once the record is
            // gone.
            trafficManager.recordRequestBytes(requestId, bytes);
        }

        private void onClose(int requestId) {
        }

        private void onWriteStart(int requestId) {
        }

        /**
         * True only when bytes were written and no report has happened yet, so an empty request
         * body is never reported through the tracker.
         */
        public boolean isActive() {
            // 仅当此请求尚未上报且已写入大于 0 个字节
            return !reported && byteCounter.getCount() > 0;
        }

        public void reportBytes() {
            byteCounter.report();
        }
    }

    private static final class TrackingInputStream extends InputStream {

        private final ByteCounter byteCounter;
        private final InputStream inputStream;
        private final RequestTracker requestTracker;
        private final TrafficManager trafficManager;
        /**
         * True until the first read or skip, so onFirstRead fires once.
         */
        private boolean firstRead = true;
        /**
         * Despite the name, this marks that the counter has reported, which also means the request
         * was ended.
         */
        private boolean closed = false;
        private ByteArrayOutputStream bodyBuffer;
        /**
         * Fixed at construction, and turns false for good once the size limit is passed.
         */
        private boolean captureBody = false;

        TrackingInputStream(InputStream inputStream, RequestTracker requestTracker, TrafficManager trafficManager, RequestRecord requestRecord) {
            this.byteCounter = new ByteCounter(
                    new ByteCounter.Callback() {
                        @Override
                        public void onReport(int responsebytes) {
                            reportProgress(TrafficTrackerFactory.TrackingInputStream.this.requestTracker.requestId, responsebytes);
                        }

                    });
            bodyBuffer = new ByteArrayOutputStream();
            this.inputStream = inputStream;
            this.requestTracker = requestTracker;
            this.trafficManager = trafficManager;

            // Capture needs all of these: the record and its extra exist, capture is enabled
            // globally, and the helper's per-record check passes.
            if (requestRecord != null && requestRecord.extra != null
                    && TrafficReportManager.getInstance().isBodyCaptureEnabled()
                    && TrafficReportHelper.shouldCaptureBody(requestRecord)) {
                this.captureBody = true;
            }
        }

        @Override
        public int available() throws IOException {
            return inputStream.available();
        }

        @Override
        public boolean markSupported() {
            return inputStream.markSupported();
        }

        @Override
        public void mark(int readLimit) {
            inputStream.mark(readLimit);
        }

        @Override
        public void reset() throws IOException {
            inputStream.reset();
        }

        @Override
        public void close() throws IOException {
            inputStream.close();
            // Reporting here ends the request, so closing the body stream is one way a request
            // completes. If the underlying close throws, no report is made.
            byteCounter.report();
            onClose(requestTracker.requestId);
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return read(buffer, 0, buffer.length);
        }

        @Override
        public int read() throws IOException {
            if (firstRead) {
                onFirstRead(requestTracker.requestId);
                firstRead = false;
            }

            int result = inputStream.read();

            // End of stream (-1) adds 0, so only real bytes count.
            byteCounter.add(result >= 0 ? 1 : 0);

            if (captureBody && result >= 0) {
                // 如果有大小限制及时中断，避免内存占用过大
                if (byteCounter.getCount() > 204800) {
                    // The count is checked after this byte is added. Bytes 1 to 204800 are kept;
                    // the 204801st stops capture and clears the buffer, so no body is attached.
                    captureBody = false;
                    bodyBuffer.reset();
                } else {
                    // 写入响应体
                    bodyBuffer.write(result);
                }
            }
            return result;
        }

        @Override
        public int read(byte[] buffer, final int offset, final int byteCount) throws IOException {
            if (firstRead) {
                onFirstRead(requestTracker.requestId);
                firstRead = false;
            }

            final int count = inputStream.read(buffer, offset, byteCount);

            // 写入响应体
            if (captureBody && count >= 0) {
                // 如果有大小限制及时中断，避免内存占用过大
                if (byteCounter.getCount() > 204800) {
                    // Here the limit is compared with the count before this chunk is added, so one
                    // chunk can push the buffer past 204800. With 200000 counted and 8192 read,
                    // the chunk is kept, giving 208192, and the next read stops capture.
                    captureBody = false;
                    bodyBuffer.reset();
                } else {
                    // A zero-length read writes nothing; at end of stream (-1) this block is
                    // skipped.
                    bodyBuffer.write(buffer, offset, count);
                }
            }

            // -1 at end of stream adds 0.
            byteCounter.add(count >= 0 ? count : 0);

            return count;
        }

        @Override
        public long skip(long byteCount) throws IOException {
            if (firstRead) {
                onFirstRead(requestTracker.requestId);
                firstRead = false;
            }

            // Skipped bytes are neither counted nor captured.
            return inputStream.skip(byteCount);
        }

        private void reportProgress(int requestId, int bytes) {
            // 标记已上报
            closed = true;

            if (captureBody) {
                RequestRecord requestRecord = trafficManager.getRequest(requestId);
                if (requestRecord != null && requestRecord.extra != null) {
                    // The body is attached before recordResponseBytes and endRequest, because
                    // endRequest removes the record and dispatches it.
                    requestRecord.extra.body = bodyBuffer.toByteArray();
                }
            }
            // 上报响应字节数据
            trafficManager.recordResponseBytes(requestId, bytes);
            // Response bytes are recorded first, so the dispatched record includes them.
            trafficManager.endRequest(requestId);
        }

        private void onClose(int requestId) {
        }

        private void onFirstRead(int requestId) {
        }

        /**
         * True only when bytes were read and no report has happened, so an empty response body is
         * never ended through reportBytes.
         */
        public boolean isActive() {
            // 仅当此请求尚未上报且已读取大于 0 个字节
            return !closed && byteCounter.getCount() > 0;
        }

        public void reportBytes() {
            byteCounter.report();
        }

    }

}
