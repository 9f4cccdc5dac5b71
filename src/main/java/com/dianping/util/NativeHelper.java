/*
 * Loads the native library "nh" once, at class initialization, and exposes native methods backed
 * by it.
 */
package com.dianping.util;

public class NativeHelper {
    public static final boolean loaded;

    static {
        loaded = loadAndCheck();
    }


    /**
     * Tries NativeLibLoader first and falls back to System.loadLibrary only if that reports
     * failure; any Throwable, such as an UnsatisfiedLinkError, is logged. loaded is true only if a
     * load succeeded and a() returned true.
     */
    private static boolean loadAndCheck() {
        try {
            if (!NativeLibLoader.loadLibrary("nh", NativeHelper.class)) {
                System.loadLibrary("nh");
            }
            return a();
        } catch (Throwable ex) {
            Logger.warn("failed to load native helper");
        }
        return false;
    }

    public static native boolean ne(byte[] authorizationBytes, byte[] methodBytes, byte[] sysBytes, byte[] constKeyBytes);

    public static native byte[] ndug(byte[] authorizationBytes, byte[] methodBytes, byte[] sysBytes);

    private static native boolean a();
}
