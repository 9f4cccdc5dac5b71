/*
 * Uploads and downloads stored objects. create2 wraps a Resolver as the signer of an auth
 * interceptor and builds the network client from it. Uploads go to the shared UploadManager
 * singleton. Downloads are built here as a GET call whose body may be written to a file. Both
 * static members are shared by every instance: the thread pool writes files off the caller's
 * thread, and the main-thread Handler brings the final callback back to the main thread.
 */
package com.meituan.android.mss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.mss.download.DownloadRequest;
import com.meituan.android.mss.download.DownloadResult;
import com.meituan.android.mss.download.DownloadSaver;
import com.meituan.android.mss.net.IMssService;
import com.meituan.android.mss.net.MssAuthInterceptor;
import com.meituan.android.mss.net.MssCallback;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.net.error.NetworkError;
import com.meituan.android.mss.net.error.ServiceError;
import com.meituan.android.mss.upload.UploadManager;
import com.meituan.android.mss.upload.UploadRequest;
import com.meituan.android.mss.upload.UploadResult;
import com.meituan.android.mss.utils.EndpointProvider;
import com.meituan.android.mss.utils.Logger;
import com.meituan.android.mss.utils.NameValidator;
import com.meituan.android.mss.utils.StringUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.u;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mss SDK service implementation
 */
public class MssClient {

    /**
     * Bound to the main Looper, so runnables posted here run on the Android main thread. Only the
     * file-saving path of download uses it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The auth interceptor asks the resolver to sign each request's string to sign and uses the
     * answer as its Authorization header.
     */
    public static MssClient create2(Context context, final Resolver resolver) {
        MssAuthInterceptor.Signer signer = new MssAuthInterceptor.Signer() {
            @Override
            public String sign(String stringToSign) {
                return resolver.resolve(stringToSign);
            }
        };
        return new MssClient(context, new MssAuthInterceptor(signer));
    }

    /**
     * With zero core threads and a SynchronousQueue, each submitted save either reuses an idle
     * thread or starts a new one. Tasks never wait in a queue and there is no thread limit. A
     * thread that stays idle for 30 seconds exits.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            30L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                // Numbering starts at 1, so threads are named mss_exec_pool_1, mss_exec_pool_2 and
                // so on.
                final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "mss_exec_pool_" + counter.getAndIncrement());
                }
            }
    );

    private final com.meituan.android.mss.net.MssClient client;

    private MssClient(Context context, u interceptor) {
        client = com.meituan.android.mss.net.MssClient.create(context, interceptor);
    }



    /**
     * Passes the request, path, callback and this instance's network client to the UploadManager
     * singleton, with no checks here.
     */
    public void upload(UploadRequest request, String filePath, Callback<UploadResult, MssError> callback) {
        UploadManager.getInstance().upload(request, filePath, callback, client);
    }

    /**
     * Bad names fail synchronously: onError runs on the caller's thread before any network call,
     * with a NetworkError carrying 1 and an IllegalArgumentException, and a null ServiceError. The
     * URL is endpoint + "/" + bucket + "/" + key, so bucket b and key a/c.jpg give
     * {endpoint}/b/a/c.jpg.
     */
    public void download(final DownloadRequest request, final String savePath, final Callback<DownloadResult, MssError> callback) {
        final long startTime = System.currentTimeMillis();
        // 校验bucket, key
        if (!NameValidator.isValidBucketName(request.bucket)) {
            callback.onError(new MssError(new NetworkError(1, new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }
        if (!NameValidator.isValidObjectName(request.key)) {
            callback.onError(new MssError(new NetworkError(1, new IllegalArgumentException("object命名不规范")), null));
            return;
        }
        //GET下载object
        Call<ResponseBody> call = client.getRetrofit().create(IMssService.class).getObject(
                EndpointProvider.getEndpoint() + "/" + request.bucket + "/" + request.key);
        final DownloadSaver saver = DownloadSaver.create();
        saver.setCall(call);
        saver.setCallback(callback);
        call.enqueue(new MssCallback<ResponseBody>() {
            @Override
            public void onSuccess(final Response<ResponseBody> response) {
                Logger.log("mss_android", "easy download during : " + String.valueOf(System.currentTimeMillis() - startTime));
                // saved starts false and stays false when no path is given, yet the result still
                // arrives through onSuccess.
                final DownloadResult result = new DownloadResult(response);
                final long saveStartTime = System.currentTimeMillis();
                //保存文件到本地
                if (!StringUtils.isEmpty(savePath)) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is set inside the task, just before saveResponse reads
                            // it. Each report passes the running byte count together with the
                            // body's contentLength.
                            if (callback instanceof TransferProgressCallback) {
                                saver.setListener(new DownloadSaver.ProgressListener() {
                                    @Override
                                    public void onProgress(int progress) {
                                        ((TransferProgressCallback) callback).onProgress(progress, response.body().contentLength());

                                    }
                                });
                            } else {
                                saver.setListener(null);
                            }
                            // A failed save, from a missing body or an IOException, still ends in
                            // onSuccess with saved false. This task never calls onError.
                            result.saved = saver.saveResponse(response, savePath);
                            // saved is set before posting, so onSuccess on the main thread sees
                            // the final value.
                            MAIN_HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.log("mss_android", "save during : " + String.valueOf(System.currentTimeMillis() - saveStartTime));
                                    callback.onSuccess(result);
                                }
                            });
                        }
                    });
                } else {
                    // With a null or empty savePath, onSuccess runs directly on the thread that
                    // delivered the response, not through MAIN_HANDLER.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(NetworkError networkError, ServiceError serviceError) {
                // Both error parts are wrapped unchanged in one MssError and reported on the
                // thread that delivered the failure.
                callback.onError(new MssError(networkError, serviceError));
            }
        });
    }
}
