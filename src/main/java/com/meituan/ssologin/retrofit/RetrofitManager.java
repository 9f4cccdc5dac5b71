/*
 * Builds one shared OkHttp client and turns it into NetService proxies through Retrofit. init or
 * the first getService call constructs the client once and stores it in a static field, so the
 * Context of that first call decides the cache directory and the connectivity checks for later
 * requests. Each request passes a signing interceptor that stamps Date, Authorization and client
 * headers, an offline interceptor that falls back to the disk cache, a listener interceptor that
 * reports response headers and Set-Cookie values, and a basic logger. The listener setters return
 * this so they can be chained after getInstance.
 */
package com.meituan.ssologin.retrofit;

import android.content.Context;
import android.os.Environment;

import com.meituan.metrics.traffic.reflection.TrafficReflection;
import com.meituan.ssologin.NativeClientIdProvider;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.SignUtils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reached only through getInstance, because the constructor is private, so the listeners set on
 * that instance are the ones the interceptors consult.
 */
public class RetrofitManager {
    /**
     * connection timeout
     */
    private static final long TIMEOUT = 10;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static RetrofitManager mInstance;
    /**
     * Lets getService build the client when init has not already done so; it stays null until init
     * runs.
     */
    private Context mContext;
    /**
     * Read on every response by the listener interceptor, so setting or replacing it affects
     * requests made afterwards, even on a client that is already built.
     */
    private onCookieListener mCookieListener;
    private onHeadersListener mHeaderListener;
    /**
     * Static and kept once built; init and getService both skip construction while it is non-null,
     * so a later init with another Context does not rebuild it.
     */
    private static OkHttpClient mHttpClient;

    public RetrofitManager setOnCookieListener(onCookieListener listener) {
        mCookieListener = listener;
        return this;
    }

    public RetrofitManager setOnHeaderListener(onHeadersListener listener) {
        mHeaderListener = listener;
        return this;
    }

    /**
     * Stores the Context and builds the shared client if none exists yet; when constructClient
     * fails the field stays null and the next getService call tries again.
     */
    public void init(Context context) {
        mContext = context;
        if (mHttpClient == null) {
            mHttpClient = constructClient(mContext);
        }
    }

    private Context getContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private RetrofitManager() {
    }

    /**
     * Checks the field again inside the class lock so that threads which raced past the first null
     * check do not each create an instance.
     */
    public static RetrofitManager getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Create request interface and return it
     *
     * @return retrofit NetService
     */
    public NetService getService(String url) {
        // Covers callers that never ran init; mContext may then be null, and the client is built
        // without a disk cache.
        if (mHttpClient == null) {
            mHttpClient = constructClient(mContext);
        }
        // constructClient returns null when building throws, so this branch falls back to
        // Retrofit's default OkHttp client, which has none of the signing, cache or listener
        // interceptors. A new Retrofit and proxy are made on every call, and Retrofit rejects a
        // url whose path does not end in a slash.
        if (mHttpClient == null) {
            return new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(url)
                    .build().create(NetService.class);
        } else {
            return new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(url)
                    .build().create(NetService.class);
        }
    }

    /**
     * Configure request
     */
    private OkHttpClient constructClient(Context context) {
        try {
            // Without a Context there is no cache directory, and cache(null) leaves the client
            // with no HTTP cache at all.
            File cacheFile = context != null ? context.getCacheDir() : null;
            OkHttpClient.Builder b = new OkHttpClient.Builder();
            TrafficReflection.attach(b);
            // Connect, write and read each time out after TIMEOUT seconds, and the cache is capped
            // at 100 * 1024 * 1024 = 104,857,600 bytes. Application interceptors run in the order
            // added: signing, offline fallback, listener, then logger. The offline interceptor is
            // also registered as a network interceptor, so it rewrites responses before the cache
            // stores them.
            b
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    //Set caching
                    .cache(cacheFile != null ? new Cache(cacheFile, 100 * 1024 * 1024) : null)
                    //Add common headers
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Only the path enters the signature, never the query string: a GET
                            // for loginWays?mis=x under base path /sso/ is signed as
                            // /sso/native/login/loginWays.
                            String url = request.url().url().getPath();
                            // The one value dt feeds both the Date header and getAuthorization, so
                            // the two always agree.
                            String dt = SignUtils.getDate();
                            // addHeader appends rather than replaces, so a header of the same name
                            // already on the request is sent twice.
                            return chain.proceed(request.newBuilder()
                                    .addHeader("Date", dt)
                                    .addHeader("Authorization", SignUtils.getAuthorization(request.method(), url, dt))
                                    .addHeader("version", AppInfo.getInstance().getVersion())
                                    .addHeader("client-type", "native")
                                    .addHeader("scene-type", "NativeScene")
                                    .addHeader("platform", "4")
                                    .addHeader("native-client-id", NativeClientIdProvider.DEFAULT.getProvider().getNativeClientId())
                                    .build());
                        }
                    })
                    .addInterceptor(getNetworkInterceptor(context))
                    .addNetworkInterceptor(getNetworkInterceptor(context))
                    .addInterceptor(getInterceptor())
                    .retryOnConnectionFailure(true);

            // Each log line goes both to OkHttp's platform log at INFO level and to
            // CommonUtils.log under the tag okhttpRequest.
            HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Platform.get().log(Platform.INFO, message, null);
                    CommonUtils.log("okhttpRequest", message);
                }
            };

            // Headers and bodies carry credentials, so only request lines and status codes are logged
            b.addInterceptor(new HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BASIC));

            // Any Throwable while building, including one from TrafficReflection.attach, is
            // printed and becomes a null return.
            return b.build();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a directory path in this order: the app's external cache dir, then a path assembled
     * under external storage when it is mounted, then the internal cache dir.
     */
    public String getExternalCacheDir(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            File file = context.getExternalCacheDir();
            if (null != file) {
                sb.append(file.getAbsolutePath());
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // For a package com.example.app this yields
                // <storage>/Android/data/com.example.app/cache.
                sb.append(Environment.getExternalStorageDirectory().getPath());
                sb.append("/Android/data/");
                sb.append(context.getPackageName());
                sb.append("/cache");
                sb.toString();
            } else {
                sb.append(context.getCacheDir().getAbsolutePath());
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            // Reached when any lookup above throws, and falls back to a cache folder under the
            // public sso directory. If this also fails, the method returns whatever sb had
            // collected, possibly an empty string.
            try {
                File folder = new File(Environment.getExternalStoragePublicDirectory("sso"), "cache");
                String folderPath = folder.toString();
                createFileFolder(folderPath);
                return folderPath;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Serves two roles: as an application interceptor it chooses between network and cache for the
     * call, and as a network interceptor it rewrites the server's response headers before OkHttp
     * caches them.
     */
    private Interceptor getNetworkInterceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                if (CommonUtils.isNetworkAvailable(context)) {
                    Response response = chain.proceed(request);
                    return response.newBuilder()
                            .header("Cache-Control", "public, max-age=0")
                            .removeHeader("Pragma")
                            .build();
                } else {
                    // FORCE_CACHE lets OkHttp serve a stale cached entry without touching the
                    // network; when no entry exists, the cache answers with an unsuccessful 504
                    // response.
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    Response response = chain.proceed(request);
                    // Any unsuccessful offline answer, a cached error response included, becomes a
                    // ConnectException, which the subscriber receives through onError.
                    if (response != null && response.isSuccessful()) {
                        return response;
                    } else {
                        ConnectException exception = new ConnectException();
                        throw exception;
                    }
                }

            }
        };
    }

    /**
     * Runs as an application interceptor, so it sees each call's final response, cached ones
     * included, exactly once.
     */
    private Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                if (mHeaderListener != null) {
                    mHeaderListener.obtainHeaders(originalResponse.headers());
                }
                if (mCookieListener != null) {
                    // Set-Cookie values are copied into a fresh list, so the listener may keep or
                    // change it without touching the response; it gets an empty list when there
                    // are none.
                    List<String> cookies = new ArrayList<>();
                    cookies.addAll(originalResponse.headers("Set-Cookie"));
                    mCookieListener.obtainCookies(cookies);
                }
                return originalResponse;
            }
        };
    }

    /**
     * Creates the missing directories above filePath, not filePath itself; a path with no parent
     * makes getParentFile return null, and the resulting NullPointerException is caught and
     * printed like any other failure.
     */
    public static void createFileFolder(String filePath) {
        try {
            File file = new File(filePath);
            File folder = file.getParentFile();
            folder.mkdirs();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the Set-Cookie values of each response, invoked on whatever thread executes the
     * HTTP call.
     */
    public interface onCookieListener {
        void obtainCookies(List<String> cookies);
    }

    /**
     * Callback for the full response header set of each call, invoked on the same thread as
     * onCookieListener.
     */
    public interface onHeadersListener {
        void obtainHeaders(Headers headers);
    }
}
