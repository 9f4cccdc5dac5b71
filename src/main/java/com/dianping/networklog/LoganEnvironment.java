package com.dianping.networklog;

import android.content.Context;

import java.io.File;

/**
 * Where the network log keeps its files: directories under the app's files directory.
 */
final class LoganEnvironment {

    private static final LoganEnvironment INSTANCE = new LoganEnvironment();

    private final Storage storage = new Storage();

    private LoganEnvironment() {
    }

    static LoganEnvironment getInstance() {
        return INSTANCE;
    }

    Storage getStorage() {
        return storage;
    }

    static final class Storage {

        /**
         * The named directory (not created here), or null before the app is up.
         */
        File getDirectory(String name) {
            Context context = com.meituan.android.singleton.a.getApplication();
            return context == null ? null : new File(context.getFilesDir(), name);
        }
    }
}
