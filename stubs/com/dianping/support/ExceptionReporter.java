// Stand-in for the support SDK's exception reporter (not available): records the report in the
// code log.
package com.dianping.support;

import com.dianping.codelog.CodeLog;

public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static void report(String message) {
        CodeLog.error(ExceptionReporter.class, "exception", String.valueOf(message));
    }
}
