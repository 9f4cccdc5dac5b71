/*
 * Turns a throwable's printed stack trace, including any causes, into a String by printing it into
 * an in-memory writer.
 */
package com.meituan.android.common.fingerprint.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 堆栈信息工具类
 */

public final class StackTraceUtils {

    /**
     * 获得堆栈信息字符串
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter, true);
        // A null throwable makes this line throw NullPointerException.
        throwable.printStackTrace(printWriter);
        return stringWriter.getBuffer().toString();
    }

}
