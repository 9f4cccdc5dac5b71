/*
 * Checks the request on the caller's thread, then runs one task per upload on the pool, where each
 * service call is made synchronously through execute. Read and request errors become a Failure
 * holding an MssError, which rises to the task's single catch and is posted to the main thread as
 * onError. onProgress, unlike onSuccess and onError, is called on the pool thread. A resumable
 * upload id lives in private SharedPreferences under a key built from the URL and the file's path,
 * size and modification time.
 */
package com.meituan.android.mss.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.meituan.android.mss.Callback;
import com.meituan.android.mss.TransferProgressCallback;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.ListPartsResult;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.IMssService;
import com.meituan.android.mss.net.MssCallback;
import com.meituan.android.mss.net.MssClient;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.net.error.NetworkError;
import com.meituan.android.mss.net.error.ServiceError;
import com.meituan.android.mss.utils.EndpointProvider;
import com.meituan.android.mss.utils.Logger;
import com.meituan.android.mss.utils.NameValidator;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.af;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads files: up to PART_SIZE in one PUT, larger ones as a multipart upload (initiate, one PUT
 * per part, complete). With UploadRequest.enableResume the upload id of an unfinished multipart
 * upload is kept, and the next upload of the same file to the same object uploads only the parts
 * the service does not list. The steps run one after another on the upload pool; results and
 * failures are posted to the main thread, progress is reported as parts are stored.
 */
public class UploadManager {

    /**
     * Size of each part but the last (the service's smallest), and the largest file sent in one PUT.
     */
    public static final long PART_SIZE = 5L * 1024 * 1024;

    /**
     * Private SharedPreferences file mapping a record key to the upload id of an unfinished
     * multipart upload.
     */
    private static final String RECORDS = "mss_multipart_uploads";
    private static final UploadManager INSTANCE = new UploadManager();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Cached pool: each upload is one task, so uploads started together run in parallel.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "mss_upload_pool_" + counter.getAndIncrement());
        }
    });

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * A bad bucket or key, or a path that is not a file, reaches onError at once with code 1, and
     * no request is sent.
     */
    public void upload(final UploadRequest request, String filePath, final Callback<UploadResult, MssError> callback,
                       final MssClient client) {
        // These checks call onError directly on the calling thread, not through the main handler.
        if (!NameValidator.isValidBucketName(request.bucket)) {
            callback.onError(new MssError(new NetworkError(1, new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }
        if (!NameValidator.isValidObjectName(request.key)) {
            callback.onError(new MssError(new NetworkError(1, new IllegalArgumentException("object命名不规范")), null));
            return;
        }
        // A null path becomes the empty path, which isFile rejects, ending in the not-found error.
        final File file = new File(filePath == null ? "" : filePath);
        if (!file.isFile()) {
            callback.onError(new MssError(new NetworkError(1, new FileNotFoundException("文件不存在: " + filePath)), null));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                try {
                    IMssService service = client.getRetrofit().create(IMssService.class);
                    String url = EndpointProvider.getEndpoint() + "/" + request.bucket + "/" + request.key;
                    // Strict test: exactly PART_SIZE bytes still go in one PUT, while 5 MiB plus
                    // one byte makes two parts.
                    if (file.length() > PART_SIZE) {
                        uploadParts(service, url, request, file, client.getContext(), callback);
                    } else {
                        uploadWhole(service, url, file, callback);
                    }
                    Logger.log("mss_android", "upload during : " + (System.currentTimeMillis() - startTime));
                    final UploadResult result = new UploadResult(new UploadResult.Response(url));
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Failure failure) {
                    // A read or request error from either path arrives here as a Failure whose
                    // MssError reaches onError.
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(failure.error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds the whole file in memory, which the int cast allows since it is at most PART_SIZE, and
     * reports progress once, length of length, after the PUT; an empty file reports 0 of 0.
     */
    private void uploadWhole(IMssService service, String url, File file, Callback<UploadResult, MssError> callback)
            throws Failure {
        byte[] data = read(file, 0, (int) file.length());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        execute(service.putObject(url, af.a(data, type != null ? type : "application/octet-stream"), md5Header(data)));
        progress(callback, data.length, data.length);
    }

    /**
     * Finds or starts the multipart upload, sends each part the service lacks, then completes it.
     * Part n covers PART_SIZE bytes from (n-1)*PART_SIZE, the last part less.
     */
    private void uploadParts(IMssService service, String url, UploadRequest request, File file, Context context,
                             Callback<UploadResult, MssError> callback) throws Failure {
        long total = file.length();
        // Ceiling division: 12582912 bytes give (12582912 + 5242879) / 5242880 = 3 parts.
        int count = (int) ((total + PART_SIZE - 1) / PART_SIZE);
        SharedPreferences records = context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
        // The key changes with the file's size or modification time, so an edited file never
        // reuses an upload id made for its old bytes.
        String recordKey = url + "\n" + file.getAbsolutePath() + "\n" + total + "\n" + file.lastModified();
        String uploadId = request.enableResume ? records.getString(recordKey, null) : null;
        Map<Long, Part> stored = new TreeMap<>();
        if (uploadId != null) {
            try {
                ListPartsResult listed = execute(service.listParts(url, uploadId)).body();
                // A listed ETag, quotes removed, is compared with the lowercase hex MD5 of the
                // file's bytes for that part; parts that fail the test are sent again.
                for (Part part : listed.parts) {
                    // A listed part counts only when it holds this file's bytes for that number.
                    if (part.PartNumber >= 1 && part.PartNumber <= count
                            && part.ETag != null && part.ETag.replace("\"", "").equals(
                            hex(md5(read(file, (part.PartNumber - 1) * PART_SIZE, partLength(total, part.PartNumber)))))) {
                        stored.put(part.PartNumber, part);
                    }
                }
            } catch (Failure failure) {
                // A failure without a service error, such as a network or file read error, ends
                // the upload and keeps the record; a service error starts over with a new upload.
                if (failure.error.serviceError == null) {
                    throw failure;
                }
                // The service no longer knows the upload: start a new one.
                uploadId = null;
                records.edit().remove(recordKey).apply();
            }
        }
        if (uploadId == null) {
            // The id is stored before any part is sent, so parts sent before a failure can be
            // resumed.
            uploadId = execute(service.initiateMultipartUpload(url + "?uploads")).body().uploadId;
            if (request.enableResume) {
                records.edit().putString(recordKey, uploadId).apply();
            }
        }
        // Held parts count as sent and are reported once, e.g. two held 5 MiB parts of a 12 MiB
        // file report 10485760 of 12582912.
        long sent = 0;
        for (long number : stored.keySet()) {
            sent += partLength(total, number);
        }
        if (sent > 0) {
            progress(callback, sent, total);
        }
        try {
            // Parts go out in ascending number, each read from the file only when its turn comes.
            for (long number = 1; number <= count; number++) {
                if (stored.containsKey(number)) {
                    continue;
                }
                int length = partLength(total, number);
                byte[] data = read(file, (number - 1) * PART_SIZE, length);
                Response<Void> response = execute(service.uploadPart(url, String.valueOf(number), uploadId,
                        af.a(data, null), md5Header(data)));
                Part part = new Part();
                part.PartNumber = number;
                part.ETag = header(response, "ETag");
                part.size = String.valueOf(length);
                stored.put(number, part);
                sent += length;
                progress(callback, sent, total);
            }
            CompleteMultipartUpload complete = new CompleteMultipartUpload();
            // The TreeMap lists held and new parts together, ascending by part number.
            complete.parts.addAll(stored.values());
            execute(service.completeMultipartUpload(url, uploadId, complete));
            // Removed only after completion, so a failed complete can still be resumed.
            records.edit().remove(recordKey).apply();
        } catch (Failure failure) {
            // With resume on, the upload and its record are left for the next try; the abort's own
            // outcome is ignored and the original failure is rethrown.
            if (!request.enableResume) {
                // Nothing will resume it, so the parts are dropped at the service (best effort).
                try {
                    execute(service.abortMultipartUpload(url, uploadId));
                } catch (Failure ignored) {
                }
            }
            throw failure;
        }
    }

    /**
     * Runs the call on this thread and applies MssCallback's rule of which answers succeed.
     */
    @SuppressWarnings("unchecked")
    private static <T> Response<T> execute(Call<T> call) throws Failure {
        // The array slot lets the anonymous callback hand its outcome back here.
        final Object[] outcome = new Object[1];
        MssCallback<T> rule = new MssCallback<T>() {
            @Override
            public void onSuccess(Response<T> response) {
                outcome[0] = response;
            }

            @Override
            public void onError(NetworkError networkError, ServiceError serviceError) {
                outcome[0] = new MssError(networkError, serviceError);
            }
        };
        try {
            // A finished call and a thrown exception both go through MssCallback, so one rule
            // decides success for every request.
            rule.onResponse(call, call.execute());
        } catch (Exception e) {
            rule.onFailure(call, e);
        }
        if (outcome[0] instanceof MssError) {
            throw new Failure((MssError) outcome[0]);
        }
        return (Response<T>) outcome[0];
    }

    /**
     * Only callbacks implementing TransferProgressCallback hear progress, on whichever thread
     * calls this.
     */
    private static void progress(Callback<UploadResult, MssError> callback, long current, long total) {
        if (callback instanceof TransferProgressCallback) {
            ((TransferProgressCallback<UploadResult, MssError>) callback).onProgress(current, total);
        }
    }

    /**
     * The last part takes the remainder: for 12582912 bytes, part 3 is min(5242880, 12582912 -
     * 10485760) = 2097152; never above PART_SIZE, so the int cast holds.
     */
    private static int partLength(long total, long number) {
        return (int) Math.min(PART_SIZE, total - (number - 1) * PART_SIZE);
    }

    /**
     * Opens the file anew for each read; a missing, unreadable or too-short file becomes a Failure
     * with NetworkError code 1, like the up-front checks.
     */
    private static byte[] read(File file, long offset, int length) throws Failure {
        byte[] data = new byte[length];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            in.readFully(data);
            return data;
        } catch (IOException e) {
            throw new Failure(new MssError(new NetworkError(1, e), null));
        }
    }

    /**
     * Base64 of the raw 16-byte digest; NO_WRAP keeps line breaks out of the header value.
     */
    private static Map<String, String> md5Header(byte[] data) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-MD5", Base64.encodeToString(md5(data), Base64.NO_WRAP));
        return headers;
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two lowercase hex digits per byte; %x treats a Byte as unsigned, so (byte) -1 gives ff.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Matched ignoring case; the first match wins, null if none.
     */
    private static String header(Response<?> response, String name) {
        for (Header header : response.headers()) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * Ends an upload with the error the caller is told.
     */
    private static class Failure extends Exception {
        final MssError error;

        Failure(MssError error) {
            this.error = error;
        }
    }
}
