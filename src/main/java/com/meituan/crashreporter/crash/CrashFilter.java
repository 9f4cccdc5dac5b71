package com.meituan.crashreporter.crash;

/**
 * Decides whether a crash is reported: by the crash's name and whether it happened on the main
 * thread.
 */
public interface CrashFilter {

    boolean accept(String fitlerName, boolean isMainThread);
}
