// Stand-in for the crash-report SDK (not available): once set up it catches uncaught exceptions,
// keeps each crash with the headers its header provider gives, and hands the crash on to the
// handler that was there before.
package com.meituan.crashreporter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class c {

    /** Supplies the headers sent with a crash report: (report kind, debug flag) -> headers. */
    public interface HeaderProvider {
        Map a(String kind, boolean debug);
    }

    /** One caught crash. */
    public static final class Crash {
        public final String thread;
        public final Throwable throwable;
        public final Map<?, ?> headers;
        public final long time;

        Crash(String thread, Throwable throwable, Map<?, ?> headers) {
            this.thread = thread;
            this.throwable = throwable;
            this.headers = headers;
            this.time = System.currentTimeMillis();
        }
    }

    private static final c INSTANCE = new c();

    private final List<Crash> crashes = new ArrayList<>();
    private volatile boolean debug;
    private volatile Context appContext;
    private volatile d config;
    private volatile HeaderProvider headerProvider;
    private boolean handlerInstalled;

    private c() {
    }

    public static c d() {
        return INSTANCE;
    }

    public void a(boolean isDebug) {
        debug = isDebug;
    }

    public void a(HeaderProvider provider) {
        headerProvider = provider;
    }

    /**
     * Installs the exception handler once per process; a later call only replaces context and
     * configuration.
     */
    public synchronized void a(Context context, d cfg) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = cfg;
        if (handlerInstalled) {
            return;
        }
        handlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                record(thread, throwable);
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /** Keeps a crash the app reports itself (type and tag as the caller gives them). */
    public void reportCrash(Throwable throwable, int type, String tag, boolean upload) {
        record(Thread.currentThread(), throwable);
    }

    private void record(Thread thread, Throwable throwable) {
        HeaderProvider provider = headerProvider;
        Map<?, ?> headers = Collections.emptyMap();
        if (provider != null) {
            try {
                Map<?, ?> given = provider.a("crash", debug);
                if (given != null) {
                    headers = new HashMap<>(given);
                }
            } catch (RuntimeException ignored) {
                // a failing provider must not hide the crash
            }
        }
        synchronized (crashes) {
            crashes.add(new Crash(thread.getName(), throwable, headers));
        }
    }
}
