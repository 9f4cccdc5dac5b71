package com.meituan.crashreporter;

import java.util.Map;

/**
 * Adds fields of its own to each crash report (see ReportContext.collectCrashInfo).
 */
public interface CrashInfoProvider {

    Map<String, Object> getCrashInfo(String threadName, boolean isNative);
}
