/*
 * Keeps one process-wide record for each in-flight HTTP request, keyed by an integer id from
 * nextId. Trackers feed it through startRequest, onResponseHeaders, recordRequestBytes,
 * finishRequest and recordResponseBytes. A record leaves the map through endRequest, failRequest
 * or the periodic cleanup. When it leaves, it is dispatched to the scheduler under code 1003 if
 * extra data is attached and under 1000 for the main record, and endRequest also notifies request
 * listeners. getInstance initializes lazily once config enables traffic; before that the scheduler
 * is null and every dispatch is skipped.
 */
package com.meituan.metrics.traffic;

import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.AppLifecycleHelper;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.ConfigManager;
import com.meituan.metrics.config.MetricsConfig;
import com.sankuai.android.jarvis.Jarvis;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * 流量检测器核心管理类
 *
 */
public class TrafficManager implements AppLifecycleHelper.OnBackgroundListener,
        AppLifecycleHelper.OnForegroundListener {

    /**
     * Static, so ids are unique across the process; incrementAndGet makes the first id 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Live records by request id. Only startRequest adds entries; endRequest, failRequest and
     * cleanupTask remove them.
     */
    private final ConcurrentHashMap<Integer, RequestRecord> requests = new ConcurrentHashMap<>();
    private final List<RequestListener> requestListeners = new ArrayList<>();
    private final List<ResponseListener> responseListeners = new CopyOnWriteArrayList<>();
    private final List<StatsListener> statsListeners = new CopyOnWriteArrayList<>();
    private TaskScheduler scheduler;
    /**
     * Expired keys are collected first and removed in a second pass. The limit is 1000*60*30 =
     * 1,800,000 ms, so a record started at t=0 is kept at t=1,799,999 and dropped at t=1,800,000.
     */
    private Runnable cleanupTask = new Runnable() {
        /**
         * 清除超过30分钟的请求记录，避免内存泄露
         */
        @Override
        public void run() {
            final long currentTime = System.currentTimeMillis();
            ArrayList<Integer> deleteList = new ArrayList<>();
            for (Integer key : requests.keySet()) {
                RequestRecord record = requests.get(key);
                if (record != null && (currentTime - record.startTime >= 1000 * 60 * 30)) {
                    deleteList.add(key);
                }
            }
            for (Integer key : deleteList) {
                requests.remove(key);
            }
        }
    };

    /**
     * Volatile so the unlocked check in getInstance sees an init completed on another thread.
     */
    private volatile boolean initialized = false;

    private TrafficManager() {

    }

    private static volatile TrafficManager instance;

    /**
     * Has no guard of its own: a second call would create another executor and register the
     * listeners again, so getInstance calls it only under the lock after checking initialized. The
     * flag is set last, after scheduler is assigned.
     */
    public void init() {

        // 初始化线程池
        scheduler = new TaskScheduler(Jarvis.newSingleThreadScheduledExecutor("metrics-traffic"));

        // 添加生命周期监听
        AppLifecycleHelper.getInstance().addForegroundListener((AppLifecycleHelper.OnForegroundListener) this);
        AppLifecycleHelper.getInstance().addBackgroundListener((AppLifecycleHelper.OnBackgroundListener) this);

        initialized = true;
    }

    /**
     * Double-checked creation of the singleton, then a separate double-checked init that runs only
     * while config reports traffic as enabled. While traffic is disabled, callers get an instance
     * with a null scheduler; a later call after enabling performs the init.
     */
    public static TrafficManager getInstance() {
        if (instance == null) {
            synchronized (TrafficManager.class) {
                if (instance == null) {
                    instance = new TrafficManager();
                }
            }
        }
        if (!instance.initialized && ConfigManager.getInstance().isTrafficEnabled()) {
            synchronized (TrafficManager.class) {
                if (!instance.initialized) {
                    instance.init();
                }
            }
        }
        return instance;
    }

    /**
     * Fetch the next available request id.
     */
    int nextId() {
        // Ids come from the shared static counter, so each tracker gets a distinct one until the
        // int wraps.
        return idCounter.incrementAndGet();
    }

    /**
     * 记录一个新开始的请求。
     */
    void startRequest(int requestId, String url) {
        // When traffic is disabled no record is stored, so every later call for this id finds
        // nothing and returns early.
        if (ConfigManager.getInstance().isTrafficEnabled()) {
            requests.put(requestId, new RequestRecord(url));
        }
    }


    /**
     * 记录请求的 url 和请求头。
     */
    void onResponseHeaders(int requestId, String currentUrl, Map<String, List<String>> headers) {
        RequestRecord requestRecord = requests.get(requestId);
        if (requestRecord == null) {
            return;
        }
        // Despite the method name, this stores the request URL and headers sent from the tracker's
        // onRequest.
        requestRecord.setRequestHeaders(currentUrl, headers);
    }

    void recordRequestBytes(int requestId, long delta) {
        RequestRecord requestRecord = requests.get(requestId);
        if (requestRecord == null) {
            return;
        }
        // Negative deltas are clamped to 0, so the totals never shrink.
        requestRecord.addRequestBytes(Math.max(0, delta));
    }

    /**
     * 记录响应状态码和响应头，状态码不是 200 时按失败处理。
     */
    void finishRequest(int requestId, int statusCode, String reason, Map<String, List<String>> headers) {
        RequestRecord requestRecord = requests.get(requestId);
        if (requestRecord == null) {
            return;
        }
        // -1 marks an unclassified record. It is classified at most once, unless getTrafficType
        // itself returned -1 for an empty URL.
        if (requestRecord.trafficType == -1) {
            requestRecord.trafficType = getTrafficType(requestRecord.url, headers);
        }
        // A negative durationMs marks timing not yet filled in. The span runs from the record's
        // start to now; for example, start 1000 and now 1350 give 350 ms.
        if (requestRecord.extra != null && requestRecord.extra.durationMs < 0) {
            // 补全额外信息中的耗时
            requestRecord.extra.startMs = requestRecord.startTime;
            requestRecord.extra.endMs = System.currentTimeMillis();
            requestRecord.extra.durationMs = requestRecord.extra.endMs - requestRecord.extra.startMs;
        }
        requestRecord.setStatusCode(statusCode);
        requestRecord.setResponseHeaders(reason, headers);

        // Any code other than 200, including 204 or 304, counts as failure. failRequest removes
        // the record, so later recordResponseBytes and endRequest calls for this id do nothing.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            failRequest(requestId, null);
        }
    }

    void recordResponseBytes(int requestId, long delta) {
        RequestRecord requestRecord = requests.get(requestId);
        if (requestRecord == null) {
            return;
        }
        requestRecord.addResponseBytes(Math.max(0, delta));
    }

    /**
     * 通过指定url，header 确定流量类型
     */
    private int getTrafficType(String url, Map<String, List<String>> headers) {
        // Returns -1 for an empty URL and 3 when no config is present. Otherwise it returns 1 for
        // web resources, 0 for primary, 2 for secondary and 3 for the rest. The web check runs
        // first, so a URL matching both the web and primary patterns with an HTML Content-Type
        // gets 1.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        MetricsConfig bundleConfig = MetricsManager.getInstance().getConfig();
        if (bundleConfig == null) {
            return 3;
        }
        if (matchesPattern(bundleConfig.getWebUrlPattern(), url)) {
            String contentType = null;
            if (headers != null) {
                // The key lookup is case-sensitive on "Content-Type" and only the first value is
                // used. A web URL whose type is, for example, image/png falls through to the
                // primary and secondary checks.
                List<String> list = headers.get("Content-Type");
                if (list != null && list.size() > 0) {
                    contentType = list.get(0);
                }
            }
            if (!TextUtils.isEmpty(contentType) &&
                    (contentType.contains("text/css")
                            || contentType.contains("text/html")
                            || contentType.contains("application/x-javascript")
                            || contentType.contains("application/javascript"))) {
                return 1;
            }
        }
        if (matchesPattern(bundleConfig.getPrimaryUrlPattern(), url)) {
            return 0;
        }
        if (matchesPattern(bundleConfig.getSecondaryUrlPattern(), url)) {
            return 2;
        }
        return 3;
    }

    /**
     * Notifies listeners that a request has ended.
     */
    void endRequest(int requestId) {
        RequestRecord requestRecord = requests.get(requestId);
        if (requestRecord == null) {
            return;
        }
        // The record is removed before the disabled check, so a disabled config still drops it
        // without dispatching.
        requests.remove(requestId);
        MetricsConfig config = MetricsManager.getInstance().getConfig();
        if (config != null && config.isTrafficDisabled()) {
            return;
        }
        // endTime and duration are stamped only here; the failRequest path leaves them unset.
        requestRecord.endTime = System.currentTimeMillis();
        requestRecord.duration = requestRecord.endTime - requestRecord.startTime;
        boolean hasExtra = requestRecord.extra != null;
        // A record without extra always counts as main. With extra, extra.enabled decides whether
        // the 1000 dispatch and the listeners run, while the 1003 dispatch happens whenever extra
        // exists. For example, extra with enabled false gives only the 1003 dispatch.
        boolean isMain = requestRecord.extra == null || requestRecord.extra.enabled;
        if (hasExtra && scheduler != null) {
            scheduler.dispatch(1003, requestRecord);
        }
        if (isMain) {
            if (scheduler != null) {
                scheduler.dispatch(1000, requestRecord);
            }
            // Listeners run synchronously on the calling thread, after the scheduler dispatches.
            for (RequestListener requestListener : requestListeners) {
                requestListener.onRequestEnd(requestRecord);
            }
        }
    }

    void failRequest(int requestId, Throwable throwable) {
        // remove returns null for an unknown or already ended id, so repeated calls do nothing.
        // With a null scheduler the record is still removed but nothing is dispatched.
        RequestRecord requestRecord = requests.remove(requestId);
        if (requestRecord != null && scheduler != null) {
            boolean hasExtra = requestRecord.extra != null;
            boolean isMain = requestRecord.extra == null || requestRecord.extra.enabled;
            // Unlike endRequest, this path does not check isTrafficDisabled, does not stamp
            // endTime or duration, and does not notify request listeners. throwable is null when
            // the call comes from finishRequest for a non-200 code.
            if (hasExtra) {
                if (requestRecord.extra.durationMs < 0) {
                    // 补全额外信息中的耗时
                    requestRecord.extra.startMs = requestRecord.startTime;
                    requestRecord.extra.endMs = System.currentTimeMillis();
                    requestRecord.extra.durationMs = requestRecord.extra.endMs - requestRecord.extra.startMs;
                }
                requestRecord.extra.error = throwable;
                scheduler.dispatch(1003, requestRecord);
            }
            if (isMain) {
                scheduler.dispatch(1000, requestRecord);
            }
        }
    }

    /**
     * 增加一些额外信息到Request内。
     */
    void setExtra(int requestId, RequestRecord.RequestExtra extra) {
        // Has an effect only between startRequest and the record's removal. Response-body capture
        // is decided when the input stream is wrapped, so an extra must be set before then to
        // count.
        RequestRecord requestRecord = requests.get(requestId);
        if (requestRecord == null) {
            return;
        }
        requestRecord.setExtra(extra);
    }

    RequestRecord getRequest(int requestId) {
        return requests.get(requestId);
    }

    /**
     * Sends an empty 1001 message, then schedules cleanupTask to run 30 minutes (1,800,000 ms)
     * later. Does nothing before init, because scheduler is null.
     */
    public void scheduleCleanup() {
        if (scheduler != null) {
            scheduler.dispatchEmpty(1001);
            scheduler.schedule(cleanupTask, 1000L * 60 * 30);
        }
    }

    @Override
    public void onBackground() {
        if (scheduler != null) {
            // Both calls withdraw the pending cleanupTask; the next onForeground schedules a fresh
            // one.
            scheduler.removeCallbacks(cleanupTask);
            scheduler.cancel(cleanupTask);
        }
    }

    @Override
    public void onForeground() {
        // Each return to the foreground re-arms the 30-minute cleanup.
        scheduleCleanup();
    }

    public List<ResponseListener> getResponseListeners() {
        // Returns the live copy-on-write list, so callers add and remove listeners on it directly.
        return responseListeners;
    }

    public List<StatsListener> getStatsListeners() {
        return statsListeners;
    }

    private boolean matchesPattern(String pattern, String input) {
        boolean matched = false;
        try {
            // Pattern.matches requires the whole URL to match. A null or malformed pattern throws,
            // gets logged and yields false, so a missing config pattern simply never matches.
            matched = Pattern.matches(pattern, input);
        } catch (Throwable e) {
            Logger.getInstance().error(e.getLocalizedMessage());
        }
        return matched;
    }
}
