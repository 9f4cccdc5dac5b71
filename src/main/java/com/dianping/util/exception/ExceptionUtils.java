package com.dianping.util.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exceptions as text for the logs.
 */
public class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** The exception with its stack trace and causes, as printed. */
    public static String toStackTraceString(Throwable error) {
        StringWriter out = new StringWriter();
        error.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
