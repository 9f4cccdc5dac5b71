package com.meituan.crashreporter;

/**
 * The bridge that CrashReporter keeps for reports that time out; no bridge is set in this app.
 */
interface TimeoutCallback {
}
