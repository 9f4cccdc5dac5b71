// Stand-in for the test-support (testability) SDK (not available): keeps its configuration, the
// registered action handlers and the proxy host that the app's HTTP stacks send requests to.
package com.meituan.android.testability;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.testability.debugconfig.handlers.TestabilityActionHandler;
import com.meituan.android.testability.utils.TestabilityConfig;

import java.util.ArrayList;
import java.util.List;

public final class Testability {

    private static final List<TestabilityActionHandler> handlers = new ArrayList<>();
    private static volatile Context appContext;
    private static volatile TestabilityConfig config;
    private static volatile String proxyHost;

    private Testability() {
    }

    public static void init(Context context, TestabilityConfig cfg) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = cfg;
    }

    /**
     * A handler of the same class replaces the one registered before.
     */
    public static void register(TestabilityActionHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (handlers) {
            for (int i = 0; i < handlers.size(); i++) {
                if (handlers.get(i).getClass() == handler.getClass()) {
                    handlers.set(i, handler);
                    return;
                }
            }
            handlers.add(handler);
        }
    }

    /**
     * An empty host clears the proxy.
     */
    public static void setProxyHost(String host) {
        proxyHost = TextUtils.isEmpty(host) ? null : host;
    }

    /**
     * The proxy host set last, or null when none is set.
     */
    public static String getProxyHost() {
        return proxyHost;
    }
}
