/*
 * Process-wide entry point for crash reporting. One shared instance is initialized once with a
 * config, builds the static ReportContext from the application context, and starts the dispatcher
 * and the startup task. Reports then go straight to CrashDispatcher through static methods.
 * Callers can also plug in info providers and a header provider, whose maps are copied into each
 * report's headers.
 */
package com.meituan.crashreporter;

import android.content.Context;

import com.meituan.android.common.metricx.MetricxConfig;
import com.meituan.android.common.metricx.helpers.ContextHelper;
import com.meituan.crashreporter.container.ContainerRegistry;
import com.meituan.crashreporter.container.CrashContainer;
import com.meituan.crashreporter.crash.CrashDispatcher;
import com.meituan.crashreporter.interceptor.CrashInterceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃上报
 */
public class CrashReporter {

    private static CrashReporter instance;
    private static ReportContext reportContext;
    private Context appContext;

    private CrashConfig config;
    private CrashInterceptor interceptor;

    public static boolean debugEnabled = false;

    private static TimeoutCallback bridge;

    /**
     * Runs only once: a non-null appContext marks a completed init, so later calls return at once
     * and keep the first config. The config is shared with metricx before ContextHelper is
     * initialized, and the dispatcher is set up only when uploads are enabled.
     */
    public CrashReporter init(Context context, CrashConfig config) {
        if (appContext != null) {
            return this;
        }
        // 共享配置给 metricx 模块
        MetricxConfig.crashConfig = config;
        ContextHelper.getInstance().init(context);
        appContext = context.getApplicationContext();
        this.config = config;
        reportContext = new ReportContext(appContext, this.config);
        if (config.isUploadEnabled()) {
            CrashDispatcher.getInstance().init(context);
        }
        StartupTask.getInstance().start();
        return this;
    }

    @Deprecated
    public CrashInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Without init, a default config with an empty token and app key is created lazily and reused
     * on later calls.
     */
    public CrashConfig getConfig() {
        if (config == null) {
            config = new CrashConfig() {
                @Override
                public String getToken() {
                    return "";
                }

                @Override
                public String getAppKey() {
                    return "";
                }
            };
        }
        return config;
    }

    public static ReportContext getReportContext() {
        return reportContext;
    }

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }

        return instance;
    }

    public void addInfoProvider(CrashInfoProvider provider) {
        reportContext.addInfoProvider(provider);
    }

    /**
     * 手动上报Crash
     */
    public static void reportCrash(Throwable throwable, int type, String tag, boolean isViaHornLogan) {
        CrashDispatcher.getInstance().report(throwable, type, tag, isViaHornLogan);
    }

    /**
     * 上报异常
     */
    public static void reportException(Throwable throwable, String tag, boolean upload) {
        // Reports with type 1, and passes the upload flag in the position where reportCrash passes
        // its isViaHornLogan flag.
        CrashDispatcher.getInstance().report(throwable, 1, tag, upload);
    }

    public static CrashContainer getContainer(String containerName) {
        return ContainerRegistry.getInstance().getContainer(containerName);
    }

    static TimeoutCallback getBridge() {
        return bridge;
    }

    /**
     * Sets the static flag shared by every caller; getHeaders passes it on to the provider.
     */
    public CrashReporter setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        return this;
    }

    /**
     * Supplies the headers sent with each report: (report type, debug flag) -> headers.
     */
    public interface HeaderProvider {
        Map getHeaders(String type, boolean debug);
    }

    /**
     * Volatile so that a provider set on one thread is seen by reports built on another.
     */
    private volatile HeaderProvider headerProvider;

    public CrashReporter setHeaderProvider(HeaderProvider provider) {
        headerProvider = provider;
        return this;
    }

    /**
     * The provider's headers for a report of this type; empty without a provider or when it fails.
     */
    public Map<String, Object> getHeaders(String type) {
        Map<String, Object> headers = new HashMap<>();
        // Read once into a local so that a concurrent setHeaderProvider cannot swap the provider
        // during this call.
        HeaderProvider provider = headerProvider;
        try {
            Map given = provider == null ? null : provider.getHeaders(type, debugEnabled);
            if (given != null) {
                // Keys are turned into strings, so an Integer key 5 becomes "5" and a null key
                // becomes "null". If the provider or its map throws midway, the entries already
                // copied are kept.
                for (Object key : given.keySet()) {
                    headers.put(String.valueOf(key), given.get(key));
                }
            }
        } catch (RuntimeException ignored) {
            // a failing provider must not hide the report
        }
        return headers;
    }
}
