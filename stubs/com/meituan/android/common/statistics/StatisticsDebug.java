// Stand-in for the statistics SDK's debug switches (not available): the debug and mock modes and
// the mock server; events are recorded locally here, so the switches change nothing.
package com.meituan.android.common.statistics;

import android.net.Uri;

public final class StatisticsDebug {

    private StatisticsDebug() {
    }

    public static void enableDebug() {
    }

    public static void enableMock() {
    }

    public static void setMockUri(Uri uri) {
    }
}
