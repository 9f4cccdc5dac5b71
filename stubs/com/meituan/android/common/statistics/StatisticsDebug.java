// Stand-in for the statistics SDK's debug switches (not available): the debug and mock modes and
// the mock server that events go to while mocking.
package com.meituan.android.common.statistics;

import android.net.Uri;

public final class StatisticsDebug {

    private static boolean debug;
    private static boolean mock;
    private static Uri mockUri;

    private StatisticsDebug() {
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void enableMock() {
        mock = true;
    }

    public static void setMockUri(Uri uri) {
        mockUri = uri;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** The mock server events go to, or null while not mocking. */
    public static Uri mockUri() {
        return mock ? mockUri : null;
    }
}
