/*
 * Fetches Picasso JS templates from a server, keeps them in PicassoCache and hands them to callers
 * through FetchJSCallback. An init method must run first: it records the application context and
 * picks the transport, either a caller-supplied DownloadInterface or an MApiService, with a
 * default service built when none is given. Each fetch gets a random fetchId and a RequestHolder
 * that is tracked in two maps, fetchId to request and request to holder; the downloader or MApi
 * callbacks use these maps to find the caller and then clear both entries. Successful responses
 * are parsed from a DPObject, written to the cache and delivered, while failures may fall back to
 * cached content when force is set. The synchronous variants read the cache directly and start a
 * fetch when what was asked for is missing.
 */
package com.dianping.picasso.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.codelog.CodeLogger;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.FormInputStream;
import com.dianping.dataservice.mapi.MApiEnvironment;
import com.dianping.dataservice.mapi.MApiEnvironmentHolder;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.dataservice.mapi.impl.ResponseDecoder;
import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.picasso.PicassoEnvironment;
import com.dianping.picasso.PicassoRequest;
import com.dianping.picasso.network.DownloadCallback;
import com.dianping.picasso.network.DownloadInterface;
import com.dianping.picasso.network.JSRequest;
import com.dianping.picasso.network.JSResponse;
import com.dianping.picasso.rx.PicassoObservable;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassocache.PicassoCacheParameters;
import com.dianping.picassocache.PicassoJSItem;
import com.dianping.picassocache.PicassoJSStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Serves as the handler for both transports: the RequestHandler methods receive MApiService
 * results and the DownloadCallback methods receive results from an external downloader, and both
 * paths end in handleSuccessResponse or handleFailResponse.
 */
public class PicassoJSCacheManager implements RequestHandler<MApiRequest, MApiResponse>, DownloadCallback {

    private static final String PICASSO_JS_URL = "https://mapi.service.example/mapi/promotion/picassojs.bin";
    private static final String BETA_URL = "https://mapi.beta.example/mapi/promotion/picassojs.bin";
    /**
     * Default endpoint used by every fetchJs overload that takes no URL.
     */
    private static final String PICASSO_JS_URL_REAL = "https://mapi.service.example/mapi/promotion/picassojs.bin";
    private static final String TAG = PicassoJSCacheManager.class.getSimpleName();
    private MApiService mMApiService;
    private DownloadInterface downloader;
    /**
     * Built once by userAgent() and then reused for the rest of the process.
     */
    private static String userAgent;
    /**
     * Application context set by init; used for PicassoEnvironment values, the user agent and the
     * fallback init inside fetchJS.
     */
    private static Context appContext;

    /**
     * Maps each in-flight request object to its holder; callbacks look up the request they
     * receive, and the entry is removed when that request finishes, fails, is canceled or is
     * aborted through cancelFetchedRequest.
     */
    private HashMap<Object, RequestHolder> requestHolders = new HashMap<Object, RequestHolder>();
    /**
     * Maps a fetchId back to its request object so cancelFetchedRequest can find what to abort; it
     * is filled and cleared together with requestHolders.
     */
    private HashMap<String, Object> requests = new HashMap<String, Object>();
    /**
     * Sent as the unionid header on each fetch.
     */
    private static String mUnionId = "";

    private PicassoJSCacheManager() {
    }

    /**
     * Holder class: the instance is created the first time instance() touches Inner, and class
     * initialization runs that creation only once.
     */
    private static class Inner {
        private static PicassoJSCacheManager sInstance = new PicassoJSCacheManager();
    }

    /**
     * Downloader success path: the raw result is decoded with ResponseDecoder and parsed into a
     * DPObject. Any exception during decoding or handling goes to the failure path with the
     * exception's message. A request with no holder, for example one already canceled, is ignored.
     */
    @Override
    public void onFinished(JSRequest request, JSResponse response) {
        RequestHolder requestHolder = requestHolders.get(request);
        if (requestHolder != null) {
            try {
                byte[] bytes = ResponseDecoder.decode(response.result);
                DPObject dpObject = DPObject.fromBytes(bytes, 0, bytes.length);
                handleSuccessResponse(requestHolder, dpObject);
            } catch (Exception e) {
                e.printStackTrace();
                handleFailResponse(requestHolder, e.getMessage());
            }
            // Both map entries are removed after the callback has run, so the fetchId can no
            // longer be canceled.
            requests.remove(requestHolder.fetchId);
            requestHolders.remove(request);
        }
    }

    /**
     * Downloader failure; handleFailResponse may still deliver cached content when force was set
     * for this fetch.
     */
    @Override
    public void onFailed(JSRequest request, JSResponse response) {
        RequestHolder requestHolder = requestHolders.get(request);
        if (requestHolder != null) {
            handleFailResponse(requestHolder, response.error);
            requests.remove(requestHolder.fetchId);
            requestHolders.remove(request);
        }
    }

    /**
     * Cancellation only drops the bookkeeping; the caller's callback is not called.
     */
    @Override
    public void onCanceled(JSRequest request) {
        RequestHolder requestHolder = requestHolders.get(request);
        if (requestHolder != null) {
            requests.remove(requestHolder.fetchId);
            requestHolders.remove(request);
        }
    }

    public interface FetchJSCallback {
        void onFinished(String fetchId, PicassoJSModel picassoJSModel);

        void onFailed(String fetchId, String error);
    }

    /**
     * The given service is stored first, so init(Context) keeps it and does not build a default;
     * passing null leads to the default service.
     */
    public static void init(Context context, MApiService mapiService) {
        PicassoJSCacheManager.instance().mMApiService = mapiService;
        init(context);
    }

    /**
     * Builds the default MApi path only when no service is set. It installs a minimal
     * MApiEnvironment (null tokens, only a User-Agent header) if none exists, sets up
     * NetworkConfig if that has not been done, and then creates DefaultMApiService. A null context
     * does nothing.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();// 不持有Activity的引用，持有上下文跟随进程的生命周期
            PicassoCache.INSTANCE.init(appContext);
            if (PicassoJSCacheManager.instance().mMApiService == null) {
                // 判断是否初始化了MApiEnvironment，如果没有默认初始化，保证下面DefaultMApiService不为空
                MApiEnvironment baseMApiEnvironment = null;
                // Any exception from the lookup is treated the same as having no environment.
                try {
                    baseMApiEnvironment = MApiEnvironmentHolder.getEnvironment();
                } catch (Exception e) {
                }
                if (baseMApiEnvironment == null) {
                    MApiEnvironmentHolder.setEnvironment(new MApiEnvironment() {
                        @Override
                        public String token() {
                            return null;
                        }

                        @Override
                        public String newToken() {
                            return null;
                        }

                        @Override
                        public List<NameValuePair> defaultHeaders() {
                            List<NameValuePair> defaultHeaders = new ArrayList<>();
                            // Headers are rebuilt on every call, but userAgent() returns its
                            // stored string after the first build.
                            defaultHeaders.add(new BasicNameValuePair("User-Agent", userAgent()));
                            return defaultHeaders;
                        }
                    });
                }
                // NetworkConfig is set up here only if it is not already initialized; the union id
                // provider given to it returns an empty string.
                if (!NetworkConfig.isInitialized()) {
                    NetworkConfig.setInitialized(true);
                    NetworkConfig.init(context, 1, 200001, "picasso", false, new NetworkConfig.UnionIdProvider() {
                        @Override
                        public String unionid() {
                            return "";
                        }
                    });
                }
                // 走默认的mapiService
                PicassoJSCacheManager.instance().mMApiService = new DefaultMApiService(context);
            }
        }
    }

    /**
     * 设置了外部的downloader后，不走默认的网络通道，直接使用调用者设置的下载
     * @param context
     * @param downloader
     */
    public static void init(Context context, DownloadInterface downloader) {
        // Registering a downloader clears any MApiService, so later fetches and cancels go through
        // the downloader; no default service is created on this path.
        PicassoJSCacheManager.instance().downloader = downloader;
        PicassoJSCacheManager.instance().mMApiService = null;
        if (context != null) {
            appContext = context.getApplicationContext();// 不持有Activity的引用，持有上下文跟随进程的生命周期
            PicassoCache.INSTANCE.init(appContext);
        }
    }

    /**
     * Returns the single shared instance; fetching still needs one of the init methods to have
     * run.
     */
    public static PicassoJSCacheManager instance() {
        return Inner.sInstance;
    }

    /**
     * 请求js
     *
     * @param url             请求的URL
     * @param jsFiles         需要请求js的名字
     * @param group           缓存的组
     * @param cacheType       请求js的缓存方式
     * @param fetchJSCallback 获取js的回调函数
     * @param force           请求失败的时候，是否直接返回缓存
     * @param reload          是否先返回已缓存的模板
     * @param method          GET, POST
     * @param postParams      post参数
     * @return fetchId
     */
    private String fetchJS(String url, String[] jsFiles, String group, CacheType cacheType, FetchJSCallback fetchJSCallback, boolean force, boolean reload, String method, InputStream postParams) {
        // A null url or callback returns an empty string, while having neither a group nor jsFiles
        // returns null; in both cases nothing is sent and no callback runs.
        if (url == null || fetchJSCallback == null) {
            return "";
        }
        if (TextUtils.isEmpty(group) && (jsFiles == null || jsFiles.length == 0)) {
            CodeLogger.log(PicassoJSCacheManager.class, "参数错误 group和jsFiles都为null");
            return null;
        }
        // 去重
        jsFiles = removeDuplication(jsFiles);
        // After deduplication jsFiles is never null, because null becomes an empty array; the
        // early-return check below uses its length.
        PicassoCacheParameters picassoCacheParameters = new PicassoCacheParameters();
        picassoCacheParameters.setGroup(group);
        picassoCacheParameters.setJsFiles(jsFiles);
        // These headers come from the current cache state for these parameters; their 'picasso'
        // value also goes into the MApi cache key.
        HashMap<String, String> headers = PicassoCache.INSTANCE.getRequestHeaders(picassoCacheParameters);
        // A random UUID identifies this fetch to the callbacks and to cancelFetchedRequest.
        final String fetchId = UUID.randomUUID().toString();
        RequestHolder holder = new RequestHolder();
        holder.fetchId = fetchId;
        holder.fetchJSCallback = fetchJSCallback;
        holder.force = force;
        holder.picassoCacheParameters = picassoCacheParameters;

        // 实时性先把缓存模板返回
        if (reload) {
            PicassoJSModel picassoJSModel = new PicassoJSModel();

            HashMap<String, String> js = PicassoCache.INSTANCE.getJS(picassoCacheParameters, null, false);
            picassoJSModel.js = js;
            // Reads as: a group is set, OR every requested file is cached. Example: jsFiles {a, b,
            // a} dedupe to two names; with no group, cached content is returned early only if js
            // holds both a and b, while with a group it is returned even when js is empty.
            if (!TextUtils.isEmpty(picassoCacheParameters.getGroup()) || picassoCacheParameters.getJsFiles() != null && picassoCacheParameters.getJsFiles().length == js.size()) {
                // 如果有过滤条件的话，返回不完全命中也可以。如果没有过滤条件，js里指定的文件必须都存在，也就是必须命中。
                fetchJSCallback.onFinished(fetchId, picassoJSModel);
                // With the callback cleared, the later network result only refreshes the cache:
                // both response handlers skip a null callback, so the caller is not called a
                // second time.
                holder.fetchJSCallback = null;
            }
        }
        HashMap<String, String> finalHeaderPostParams = new HashMap<String, String>();
        finalHeaderPostParams.putAll(headers);
        // PicassoEnvironment is read through appContext, so an init method must have set it before
        // this point.
        finalHeaderPostParams.put("picasso-version", PicassoEnvironment.getPicassoEnvironment(appContext).picassoVersion);
        finalHeaderPostParams.put("appid", String.valueOf(PicassoEnvironment.getPicassoEnvironment(appContext).appID));
        finalHeaderPostParams.put("unionid", mUnionId);

        // 有外部供的下载，直接使用外部的下载
        if (downloader != null) {
            // Only the downloader path adds User-Agent here; on the MApi path any User-Agent comes
            // from the environment's default headers.
            finalHeaderPostParams.put("User-Agent", userAgent());
            JSRequest request = new JSRequest();
            request.url = url;
            request.headers = finalHeaderPostParams;
            request.method = method;
            holder.request = request;
            // On this path the JSRequest carries only url, headers and method; cacheType and
            // postParams are not passed on.
            requestHolders.put(request, holder);
            requests.put(fetchId, request);
            downloader.download(request, this);
        } else if (mMApiService != null) {
            // init了MApiService，能用，使用
            BasicMApiRequest request = new BasicMApiRequest(url, method, postParams, cacheType, false, null);
            List<NameValuePair> headerList = new ArrayList<NameValuePair>();
            for (String key : finalHeaderPostParams.keySet()) {
                headerList.add(new BasicNameValuePair(key, finalHeaderPostParams.get(key)));
            }
            request.setHeaders(headerList);
            // The cache key joins the url with the 'picasso' header value, so a different cache
            // state maps to a separate MApi cache entry.
            request.setCacheKey(url + "_" + headers.get("picasso"));
            holder.request = request;
            requests.put(fetchId, request);
            requestHolders.put(request, holder);
            mMApiService.exec(request, this);
        } else if (appContext != null) {
            // No transport is set but a context is known: this builds the default MApiService for
            // later calls, but this fetch is not sent and its returned fetchId never gets a
            // callback.
            init(appContext);
        } else {
            Log.e(TAG, "请调用init方法初始化网络通道");
        }
        return fetchId;
    }

    /**
     * 获取多个js
     *
     * @param url       请求的URL
     * @param jsFiles   需要请求js的名字
     * @param cacheType 请求js的缓存方式
     * @param callback  获取js的回调函数
     * @return
     */
    public String fetchJS(String url, String[] jsFiles, CacheType cacheType, FetchJSCallback callback) {
        // URL variant with GET, no group, no force and no early delivery from the cache.
        return fetchJS(url, jsFiles, null, cacheType, callback, false, false, "GET", null);
    }

    /**
     * 默认的方式在fetchJS为DISABLED
     *
     * @param url
     * @param jsFiles
     * @param callback
     * @return
     */
    public String fetchJS(String url, String[] jsFiles, FetchJSCallback callback) {
        return fetchJS(url, jsFiles, CacheType.DISABLED, callback);
    }

    /**
     * @param url            请求的URL
     * @param method         POST/GET 方式
     * @param jsFiles        需要请求js的名字
     * @param cacheType      缓存方式
     * @param callback       返回方式
     * @param postParameters 参数
     * @return
     */
    public String fetchJS(String url, String method, String[] jsFiles, CacheType cacheType, FetchJSCallback callback, String... postParameters) {
        // postParameters are wrapped in a FormInputStream and used as the request body, which only
        // the MApi path sends.
        return fetchJS(url, jsFiles, null, cacheType, callback, false, false, method, new FormInputStream(postParameters));
    }

    /**
     * 使用默认的接口获取
     *
     * @param jsFiles
     * @param cacheType
     * @param callback
     * @return
     */
    public String fetchJs(String[] jsFiles, CacheType cacheType, FetchJSCallback callback) {
        // The default-URL variants set force whenever caching is not DISABLED, so a failed request
        // can still deliver cached content.
        return fetchJS(PICASSO_JS_URL_REAL, jsFiles, null, cacheType, callback, cacheType != CacheType.DISABLED, false, "GET", null);
    }

    /**
     * 使用默认的接口获取
     *
     * @param jsFiles
     * @param callback
     * @return
     */
    public String fetchJs(String[] jsFiles, FetchJSCallback callback) {
        // With DISABLED caching force is false, so a failure reaches the callback as onFailed.
        return fetchJS(PICASSO_JS_URL_REAL, jsFiles, null, CacheType.DISABLED, callback, false, false, "GET", null);
    }

    /**
     * 使用组名自动获取
     *
     * @param groupName
     * @param cacheType
     * @param callback
     * @return
     */
    public String fetchJs(String groupName, CacheType cacheType, FetchJSCallback callback) {
        // Group variant: jsFiles is null here and becomes an empty array, so the request and the
        // cache lookup are driven by groupName alone.
        return fetchJS(PICASSO_JS_URL_REAL, null, groupName, cacheType, callback, cacheType != CacheType.DISABLED, false, "GET", null);

    }

    /**
     * 使用默认的接口获取
     *
     * @param jsFiles   js文件的路径
     * @param cacheType 缓存使用方式
     * @param callback  处理的listener
     * @param ishot     为true时先返回已缓存的模板
     * @return
     */
    public String fetchJs(String[] jsFiles, CacheType cacheType, FetchJSCallback callback, boolean ishot) {
        // ishot is passed as reload: cached templates are delivered first, and the network result
        // then only updates the cache.
        return fetchJS(PICASSO_JS_URL_REAL, jsFiles, null, cacheType, callback, cacheType != CacheType.DISABLED, ishot, "GET", null);
    }

    /**
     * 使用默认的接口获取
     *
     * @param groupName groupName
     * @param cacheType 缓存使用方式
     * @param callback  处理的listener
     * @param ishot     为true时先返回已缓存的模板
     * @return
     */
    public String fetchJs(String groupName, CacheType cacheType, FetchJSCallback callback, boolean ishot) {
        return fetchJS(PICASSO_JS_URL_REAL, null, groupName, cacheType, callback, cacheType != CacheType.DISABLED, ishot, "GET", null);

    }

    /**
     * 同步获取单个js的缓存，如果有缓存直接返回，如果没有返回null，并在callback不为空时发起请求
     * PicassoJSModel的js以jsName为key，文件内容为Value
     *
     * @param jsName
     * @param callback 处理回调事件
     * @return
     */
    public PicassoJSModel fetchJSSync(String jsName, FetchJSCallback callback) {
        PicassoJSModel picassoJSModel = null;
        if (jsName != null) {
            // The lookup passes no hashcode; an empty string counts as a miss, the same as null.
            String cache = PicassoJSStore.INSTANCE.getContent(jsName, null, true);
            if (TextUtils.isEmpty(cache)) {
                if (callback != null) {
                    fetchJs(new String[]{jsName}, CacheType.DISABLED, callback);
                }
            } else {
                picassoJSModel = new PicassoJSModel();
                HashMap<String, String> js = new HashMap<String, String>();
                js.put(jsName, cache);
                picassoJSModel.js = js;
            }
        }
        return picassoJSModel;
    }

    /**
     * 同步获取组名下缓存的模板
     *
     * @param groupName 组名
     * @param callback  callback为null表示只消费缓存，不进行更新，外部主动update
     * @return
     */
    public PicassoJSModel fetchGroupSync(String groupName, FetchJSCallback callback) {
        PicassoJSModel picassoJSModel = null;
        if (groupName != null) {
            PicassoCacheParameters picassoCacheParameters = new PicassoCacheParameters();
            picassoCacheParameters.setGroup(groupName);
            HashMap<String, String> js = PicassoCache.INSTANCE.getJS(picassoCacheParameters, null, false);
            // An empty map from getJS counts as no cache, and a null callback then means nothing
            // is fetched.
            if (js.isEmpty()) {
                if (callback != null) {
                    fetchJs(groupName, CacheType.DISABLED, callback);
                }
            } else {
                picassoJSModel = new PicassoJSModel();
                picassoJSModel.js = js;
            }
        }
        return picassoJSModel;
    }

    /**
     * 获取单个内容，功能强调消费缓存
     *
     * @param groupName    组名
     * @param fileName     文件名
     * @param fetchJSCallback callback为null表示只消费缓存，不进行更新，外部主动update
     * @return 根据filename返回filecontent。参数为null或组内没有该文件时返回""，组缓存为空时返回null
     */
    public String fetchSingleJSInGroupSync(String groupName, String fileName, FetchJSCallback fetchJSCallback) {
        String fileContent = null;
        if (groupName != null && fileName != null) {
            PicassoCacheParameters picassoCacheParameters = new PicassoCacheParameters();
            picassoCacheParameters.setGroup(groupName);
            HashMap<String, String> js = PicassoCache.INSTANCE.getJS(picassoCacheParameters, null, false);
            if (js.isEmpty()) {
                if (fetchJSCallback != null) {
                    fetchJs(groupName, CacheType.DISABLED, fetchJSCallback);
                }
            } else {
                if (js.containsKey(fileName)) {
                    fileContent = js.get(fileName);
                } else {
                    // A cached group that lacks this file triggers a refresh and returns an empty
                    // string; with a null callback fetchJS returns early, so no request is made.
                    fetchJs(groupName, CacheType.DISABLED, fetchJSCallback);
                    fileContent = "";
                }
            }
        } else {
            fileContent = "";
        }
        return fileContent;
    }

    /**
     * 取消请求，这是个内部的fetchId
     *
     * @param fetchId
     */
    public void cancelFetchedRequest(String fetchId) {
        // An unknown fetchId gives null, so neither branch matches and the removals change
        // nothing. An abort needs a service that is still set, and a cancel needs a downloader
        // that is set.
        Object request = requests.get(fetchId);
        if (request instanceof MApiRequest && mMApiService != null) {
            mMApiService.abort((MApiRequest) request, this, true);
        } else if (request instanceof JSRequest && downloader != null) {
            downloader.cancel((JSRequest) request);
        }
        requests.remove(fetchId);
        requestHolders.remove(request);
    }

    // ----------------response中生成/组装/消费内容相关-----------------
    private void handleFailResponse(RequestHolder requestHolder, String error) {
        String fetchId = requestHolder.fetchId;
        FetchJSCallback fetchJSCallback = requestHolder.fetchJSCallback;
        // The cache is read even when no callback is set; with force, content for the original
        // parameters is delivered in place of the failed response.
        HashMap<String, String> js = PicassoCache.INSTANCE.getJS(requestHolder.picassoCacheParameters, null, false);
        // The callback runs whenever one is set. Cached content is returned only with force and
        // at least one cached entry for these parameters.
        if (fetchJSCallback != null) {
            if (requestHolder.force && js.size() > 0) {
                PicassoJSModel picassoJSModel = new PicassoJSModel();
                picassoJSModel.js = js;
                fetchJSCallback.onFinished(fetchId, picassoJSModel);
            } else {
                fetchJSCallback.onFailed(fetchId, error);
            }
        }
    }

    /**
     * 解析返回的数据并写入缓存
     *
     * @param requestHolder
     * @param dpObject
     */
    private void handleSuccessResponse(RequestHolder requestHolder, DPObject dpObject) {
        // A null object, which includes an MApi result that is not a DPObject, is handled as a
        // failure with the message 'response is null'.
        if (dpObject == null) {
            handleFailResponse(requestHolder, "response is null");
            return;
        }
        PicassoJSModel picassoJSModel = new PicassoJSModel();
        String[] bigDataList = dpObject.getStringArray("fuck64kdatalist");
        String data = dpObject.getString("data");
        // The top-level data may come partly in the extra string list; mergeContent joins it with
        // data.
        picassoJSModel.data = PicassoJSStore.INSTANCE.mergeContent(data, bigDataList);

        String[] dataList = dpObject.getStringArray("datalist");
        picassoJSModel.dataList = dataList;

        picassoJSModel.js = new HashMap<String, String>();
        DPObject[] jsArray = dpObject.getArray("js");
        if (jsArray != null) {
            List<PicassoJSItem> list = new ArrayList<PicassoJSItem>();
            for (DPObject obj : jsArray) {
                String name = obj.getString("name");
                // Entries without a name are skipped and never reach the cache.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String hashcode = obj.getString("hashcode");
                String content = obj.getString("content");
                String[] contentList = obj.getStringArray("contentList");
                String tempContent = PicassoJSStore.INSTANCE.mergeContent(content, contentList);
                // 没有返回内容时只刷新已有缓存的更新时间
                if (TextUtils.isEmpty(tempContent)) {
                    PicassoJSStore.CacheItem cacheItem = PicassoJSStore.INSTANCE.getCacheItem(name, hashcode);
                    if (cacheItem != null) {
                        cacheItem.setUpdateTime(System.currentTimeMillis());
                        PicassoJSStore.INSTANCE.putCacheItem(name, cacheItem);// 更新缓存更新的时间
                    }
                }
                // Every named entry is passed on with its hashcode, including entries whose
                // content is empty.
                PicassoJSItem cacheItem = new PicassoJSItem();
                cacheItem.setName(name);
                cacheItem.setHashcode(hashcode);
                cacheItem.setContent(content);
                cacheItem.setContentList(contentList);
                list.add(cacheItem);
            }
            PicassoJSItem[] cacheItemArray = new PicassoJSItem[list.size()];
            list.toArray(cacheItemArray);
            // The parsed items go to PicassoCache together with the request's parameters, and the
            // map it returns becomes the model's js.
            HashMap<String, String> result = PicassoCache.INSTANCE.getJS(requestHolder.picassoCacheParameters, cacheItemArray, true);
            picassoJSModel.js.putAll(result);
        }
        // 成功才回调回去
        if (requestHolder.fetchJSCallback != null) {
            requestHolder.fetchJSCallback.onFinished(requestHolder.fetchId, picassoJSModel);
        }
    }

    /**
     * MApi success path: a missing response or a result that is not a DPObject becomes null and is
     * therefore handled as a failure.
     */
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        RequestHolder requestHolder = requestHolders.get(request);
        if (requestHolder != null) {
            Object result = response != null ? response.result() : null;
            DPObject dpObject = result instanceof DPObject ? (DPObject) result : null;
            handleSuccessResponse(requestHolder, dpObject);
            requests.remove(requestHolder.fetchId);
            requestHolders.remove(request);
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        RequestHolder requestHolder = requestHolders.get(request);
        if (requestHolder != null) {
            // Uses the error's string form, or 'unknown' when the response or its error is
            // missing.
            String error = response != null && response.error() != null ? response.error().toString() : "unknown";
            handleFailResponse(requestHolder, error);
            requests.remove(requestHolder.fetchId);
            requestHolders.remove(request);
        }
    }

    /**
     * 根据PicassoRequest获取js的Observable
     *
     * @param request
     * @return
     */
    public static PicassoObservable<PicassoJSModel> getObserver(final PicassoRequest request) {
        // Each subscription starts a new fetch with caching disabled; success emits one model and
        // then completes, and failure emits an error carrying the message.
        return PicassoObservable.create(new PicassoObservable.OnSubscribe<PicassoJSModel>() {
            @Override
            public void call(final PicassoSubscriber<PicassoJSModel> subscriber) {

                instance().fetchJS(request.url, request.fileName, new FetchJSCallback() {
                    @Override
                    public void onFinished(String fetchId, PicassoJSModel picassoJSModel) {
                        subscriber.onNext(picassoJSModel);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(String fetchId, String error) {
                        subscriber.onError(new Throwable(error));
                    }
                });
            }
        });
    }

    /**
     * 返回文件去重
     *
     * @param array
     * @return
     */
    private String[] removeDuplication(String[] array) {
        // Uses a HashSet, so the input order is not kept. Example: {a.js, b.js, a.js} gives two
        // names in unspecified order, and null or empty input gives a zero-length array.
        String[] duplication;
        if (array == null || array.length == 0) {
            duplication = new String[0];
        } else {
            Set<String> set = new HashSet<String>();
            Collections.addAll(set, array);
            duplication = set.toArray(new String[set.size()]);
        }
        return duplication;
    }

    /**
     * Builds 'MApi 1.1 (package version channel model; Android release)' once and stores it. If
     * appContext is null or the package lookup fails, the exception is caught and a fixed fallback
     * string is stored instead, so the value is not rebuilt later.
     */
    private static String userAgent() {
        if (userAgent == null) {
            StringBuilder ua = new StringBuilder("MApi 1.1 (");
            Context ctx = appContext;
            if (ctx != null) {
                ua.append(ctx.getPackageName());
            } else {
                ua.append("com.dianping.v1");
            }
            try {
                PackageManager m = appContext.getPackageManager();
                String packageName = appContext.getPackageName();
                String versionName = m.getPackageInfo(packageName, 0).versionName;
                String channel = "picasso";
                ua.append(" ").append(versionName);
                if (channel != null) {
                    ua.append(" ").append(channel);
                } else {
                    ua.append(" ").append("null");
                }
                // The device model is filtered so that spaces and punctuation do not appear raw in
                // the header.
                ua.append(" ").append(escapeSource(Build.MODEL));
                ua.append("; Android ").append(Build.VERSION.RELEASE).append(")");
                userAgent = ua.toString();
            } catch (Exception e) {
                userAgent = "MApi 1.1 (com.dianping.v1 " + "9.7.5" + " " + "null" + " " + "null" +
                        "; Android " + Build.VERSION.RELEASE + ")";
            }

        }
        return userAgent;
    }

    /**
     * Keeps ASCII letters, digits and the characters . _ - /, turns spaces into underscores and
     * drops everything else. Example: 'Model A1 (b)' becomes 'Model_A1_b'.
     */
    private static String escapeSource(String src) {
        StringBuilder buf = new StringBuilder();
        for (char c : src.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                buf.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                buf.append(c);
            } else if (c >= '0' && c <= '9') {
                buf.append(c);
            } else if (c == '.' || c == '_' || c == '-' || c == '/') {
                buf.append(c);
            } else if (c == ' ') {
                buf.append('_');
            }
        }
        return buf.toString();
    }

    /**
     * Per-fetch state that links a request to its caller; fetchJSCallback is null after an early
     * cached delivery, and force decides whether a failure falls back to cached content.
     */
    private class RequestHolder {
        String fetchId;
        FetchJSCallback fetchJSCallback;
        PicassoCacheParameters picassoCacheParameters;
        /**
         * The transport-specific request, a JSRequest or an MApiRequest, which is also its key in
         * requestHolders.
         */
        Object request;
        boolean force;
    }
}
