// Stand-in for the MApi network SDK (not available): the MApi service. Each MApiRequest becomes a
// network Request carrying the provider's default headers and the request's own, is passed to
// transferRequest (where the app rewrites it) and is sent over HTTP by NVDefaultNetworkService.
// A 2xx answer whose body is a JSON object finishes with that object as a DPObject result; any
// other answer fails with a SimpleMsg (the body's msg/code when it has them). exec answers on the
// main thread, execSync on the caller's thread, abort drops the answer and cancels the call.
package com.dianping.dataservice.mapi.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.BasicMApiResponse;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiEnvironment;
import com.dianping.dataservice.mapi.MApiEnvironmentHolder;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.model.SimpleMsg;
import com.dianping.monitor.MonitorService;
import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.b;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultMApiService implements MApiService {

    private static final String TAG = "mapi";
    private static final String ERROR_SERVER = "服务出现问题，请稍后再试";
    private static final String ERROR_NETWORK = "网络连接出现问题，请稍后再试";
    /** What error() holds when a 2xx body is not a JSON object. */
    private static final String MALFORMED = "malformed content";

    private final NVDefaultNetworkService network;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<MApiRequest, Request> running = new ConcurrentHashMap<>();
    private final ResponseCache cache = new ResponseCache();
    private MonitorService monitor;

    public DefaultMApiService(Context context) {
        this.network = new NVDefaultNetworkService.Builder(context).build();
    }

    /**
     * Last change to the network request before it is sent; the app rewrites the URL and adds
     * headers here.
     */
    protected Request transferRequest(Request request) {
        return request;
    }

    public String getDpid() {
        MApiServiceProvider provider = MApiServiceConfig.provider();
        return provider == null ? null : provider.dpid();
    }

    public ResponseCache cache() {
        return cache;
    }

    public synchronized MonitorService getMonitor() {
        if (monitor == null) {
            MApiServiceProvider provider = MApiServiceConfig.provider();
            monitor = new BaseMonitorService(provider == null ? 0 : provider.monitorServiceAppId());
        }
        return monitor;
    }

    @Override
    public void exec(final MApiRequest request, final RequestHandler<MApiRequest, MApiResponse> handler) {
        if (handler instanceof FullRequestHandle) {
            mainHandler.post(() -> ((FullRequestHandle<MApiRequest, MApiResponse>) handler).onRequestStart(request));
        }
        final MApiResponse fresh = cache.fresh(request);
        if (fresh != null) {
            mainHandler.post(() -> {
                if (handler != null) {
                    handler.onRequestFinish(request, fresh);
                }
            });
            return;
        }
        final Request sent;
        try {
            sent = transferRequest(toNetworkRequest(request));
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot send " + request.url(), e);
            final MApiResponse failed = new BasicMApiResponse(-100, null, null, null,
                    new SimpleMsg(-100, "错误", ERROR_NETWORK, 0, null), e);
            mainHandler.post(() -> {
                if (handler != null) {
                    handler.onRequestFailed(request, failed);
                }
            });
            return;
        }
        running.put(request, sent);
        final long start = System.currentTimeMillis();
        network.exec(sent, new b() {
            @Override
            public void a(Request r) {
            }

            @Override
            public void a(Request r, int count, int total) {
                if (handler instanceof FullRequestHandle) {
                    ((FullRequestHandle<MApiRequest, MApiResponse>) handler).onRequestProgress(request, count, total);
                }
            }

            @Override
            public void a(Request r, Response response) {
                answer(response);
            }

            @Override
            public void b(Request r, Response response) {
                answer(response);
            }

            private void answer(Response response) {
                if (!running.remove(request, sent)) {
                    return;
                }
                MApiResponse answer = toMApiResponse(request, response, start);
                if (handler == null) {
                    return;
                }
                if (answer.result() != null) {
                    handler.onRequestFinish(request, answer);
                } else {
                    handler.onRequestFailed(request, answer);
                }
            }
        });
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        MApiResponse fresh = cache.fresh(request);
        if (fresh != null) {
            return fresh;
        }
        long start = System.currentTimeMillis();
        try {
            Response response = network.execSync(transferRequest(toNetworkRequest(request)));
            return toMApiResponse(request, response, start);
        } catch (RuntimeException e) {
            return new BasicMApiResponse(-100, null, null, null, new SimpleMsg(-100, "错误", ERROR_NETWORK, 0, null), e);
        }
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean mayInterruptIfRunning) {
        Request sent = running.remove(request);
        if (sent != null) {
            network.abort(sent);
        }
    }

    private Request toNetworkRequest(MApiRequest request) {
        Map<String, String> headers = new LinkedHashMap<>();
        MApiServiceProvider provider = MApiServiceConfig.provider();
        List<NameValuePair> defaults = null;
        if (provider != null) {
            defaults = provider.defaultHeaders();
        } else {
            MApiEnvironment environment = MApiEnvironmentHolder.getEnvironment();
            if (environment != null) {
                defaults = environment.defaultHeaders();
            }
        }
        addAll(headers, defaults);
        addAll(headers, request.headers());
        return new Request.Builder()
                .url(request.url())
                .method(request.method())
                .input(request.input())
                .headers(headers)
                .timeout((int) request.timeout())
                .disableStatistics(request.disableStatistics())
                .build();
    }

    private static void addAll(Map<String, String> into, List<NameValuePair> pairs) {
        if (pairs == null) {
            return;
        }
        for (NameValuePair pair : pairs) {
            if (pair != null && pair.getValue() != null) {
                into.put(pair.getName(), pair.getValue());
            }
        }
    }

    private MApiResponse toMApiResponse(MApiRequest request, Response response, long start) {
        int status = response.statusCode();
        byte[] raw = response.result();
        List<NameValuePair> headers = new ArrayList<>();
        if (response.headers() != null) {
            for (Map.Entry<String, String> header : response.headers().entrySet()) {
                headers.add(new BasicNameValuePair(header.getKey(), header.getValue()));
            }
        }
        MApiResponse answer;
        if (response.isSuccess() && raw != null) {
            DPObject result = null;
            try {
                byte[] body = ResponseDecoder.decode(raw);
                result = DPObject.fromBytes(body, 0, body.length);
            } catch (Exception e) {
                Log.w(TAG, request.url() + ": " + e);
            }
            answer = result != null
                    ? new BasicMApiResponse(status, result, raw, headers, null, null)
                    : new BasicMApiResponse(status, null, raw, headers,
                    new SimpleMsg(status, "错误", ERROR_SERVER, 0, text(raw)), MALFORMED);
        } else {
            answer = new BasicMApiResponse(status, null, raw, headers, failureMessage(status, raw),
                    response.error() != null ? response.error() : a.a);
        }
        if (answer.result() != null) {
            cache.put(request, answer);
        } else {
            MApiResponse cached = cache.fallback(request, status);
            if (cached != null) {
                answer = cached;
            }
        }
        getMonitor().pv4(start, request.url(), 0, 0, status, 0, raw == null ? 0 : raw.length,
                (int) (System.currentTimeMillis() - start), null, null);
        if (com.dianping.dataservice.mapi.utils.g.a().b() <= Log.DEBUG) {
            Log.d(TAG, request.method() + " " + request.url() + " -> " + status);
        }
        return answer;
    }

    /**
     * The body's msg and code when it is a JSON object carrying them, else a generic text.
     */
    private static SimpleMsg failureMessage(int status, byte[] raw) {
        String body = text(raw);
        if (body != null && body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body.trim());
                String msg = json.optString("msg", null);
                if (msg != null) {
                    return new SimpleMsg(json.optInt("code", status), "错误", msg, 0, body);
                }
            } catch (JSONException ignored) {
                // not a JSON body: fall through to the generic text
            }
        }
        return new SimpleMsg(status, "错误", status <= 0 ? ERROR_NETWORK : ERROR_SERVER, 0, body);
    }

    private static String text(byte[] raw) {
        return raw == null ? null : new String(raw, StandardCharsets.UTF_8);
    }

    /**
     * Successful GET answers by cache key, used as CacheType says: HOURLY and DAILY answer from an
     * entry younger than an hour or a day without asking the server; NORMAL, CRITICAL and SERVICE
     * answer from the entry when the server cannot be reached.
     */
    public static class ResponseCache {

        private static final long HOUR = 60 * 60 * 1000L;

        private final Map<String, Entry> entries = new ConcurrentHashMap<>();

        private static final class Entry {
            final MApiResponse response;
            final long time;

            Entry(MApiResponse response, long time) {
                this.response = response;
                this.time = time;
            }
        }

        private static String key(MApiRequest request) {
            if (!"GET".equalsIgnoreCase(request.method()) || request.defaultCacheType() == null
                    || request.defaultCacheType() == CacheType.DISABLED) {
                return null;
            }
            return request instanceof BasicMApiRequest ? ((BasicMApiRequest<?>) request).cacheKey() : request.url();
        }

        MApiResponse fresh(MApiRequest request) {
            String key = key(request);
            CacheType type = request.defaultCacheType();
            long maxAge = type == CacheType.HOURLY ? HOUR : type == CacheType.DAILY ? 24 * HOUR : 0;
            Entry entry = key == null || maxAge == 0 ? null : entries.get(key);
            return entry != null && System.currentTimeMillis() - entry.time < maxAge ? entry.response : null;
        }

        MApiResponse fallback(MApiRequest request, int status) {
            String key = key(request);
            Entry entry = key == null || status > 0 ? null : entries.get(key);
            return entry == null ? null : entry.response;
        }

        void put(MApiRequest request, MApiResponse response) {
            String key = key(request);
            if (key != null) {
                entries.put(key, new Entry(response, System.currentTimeMillis()));
            }
        }
    }
}
