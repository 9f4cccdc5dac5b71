package com.meituan.crashreporter.interceptor;

/**
 * The former hook for crashes before they are reported; none is set in this app.
 */
public interface CrashInterceptor {
}
