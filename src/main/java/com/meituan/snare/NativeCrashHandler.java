package com.meituan.snare;

/**
 * Native crashes are not caught in this app (it ships no native crash library); the crash files
 * only name the architecture the process runs on.
 */
final class NativeCrashHandler {

    private NativeCrashHandler() {
    }

    static String aarch() {
        return System.getProperty("os.arch", "");
    }
}
