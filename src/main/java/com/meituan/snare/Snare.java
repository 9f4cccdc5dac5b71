package com.meituan.snare;

import android.content.Context;

/**
 * The entry of the crash capture: writes a tombstone for each uncaught Java exception (CrashHandler)
 * and uploads pending crash files under memory pressure (CrashReportUploader).
 */
public final class Snare {

    private static final Snare INSTANCE = new Snare();

    /** Set once both parts run. */
    volatile boolean initialized;

    private Snare() {
    }

    public static Snare getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SnareConfig config) {
        CrashHandler.getInstance().init(context, config);
        CrashReportUploader.getInstance().start(context, config);
        initialized = true;
    }
}
