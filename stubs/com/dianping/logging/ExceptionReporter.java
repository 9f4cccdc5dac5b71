// Stand-in for the logging SDK's exception reporter (not available): reports are written to the
// device log under the reporting tag.
package com.dianping.logging;

import android.util.Log;

public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static void report(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
