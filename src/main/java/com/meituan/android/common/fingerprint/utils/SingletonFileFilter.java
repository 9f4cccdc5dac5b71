/*
 * A single shared FileFilter with no state of its own; whether a file is accepted is decided by
 * TimeoutCallback.
 */
package com.meituan.android.common.fingerprint.utils;

import java.io.File;
import java.io.FileFilter;

final class SingletonFileFilter implements FileFilter {
    private static final SingletonFileFilter instance = new SingletonFileFilter();

    private SingletonFileFilter() {
    }

    public static FileFilter getInstance() {
        return instance;
    }

    @Override
    public boolean accept(File pathname) {
        // Every accept decision is delegated to TimeoutCallback.
        return TimeoutCallback.access$6200(pathname);
    }
}
