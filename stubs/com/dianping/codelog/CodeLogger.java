// Stand-in for the code-log SDK (not available): the logging helpers some callers use; they
// write through CodeLog.
package com.dianping.codelog;

public final class CodeLogger {

    private CodeLogger() {
    }

    public static void log(Class<?> cls, String message) {
        CodeLog.info(cls, message);
    }

    public static void logWithTag(Class<?> cls, String tag, String message) {
        CodeLog.info(cls, tag, message);
    }

    public static void info(Class<?> cls, String message) {
        CodeLog.info(cls, message);
    }

    public static void error(Class<?> cls, String message) {
        CodeLog.error(cls, message);
    }

    public static void logError(Class<?> cls, String tag, String message) {
        CodeLog.error(cls, tag, message);
    }
}
