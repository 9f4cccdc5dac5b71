/*
 * Holds crash capture switches and limits as package-private fields with defaults. CrashHandler
 * reads includeDetails, logcatLines, includeFdInfo, includeOtherThreads, otherThreadsLimit,
 * processName and getApkHash; a logcatLines of zero or less drops the logcat section.
 */
package com.meituan.snare;

/**
 * 闪退框架配置
 */
public class SnareConfig {
    boolean enabled = true;
    boolean enableNative = true;
    boolean includeDetails = true;
    boolean enableOomDump = false;
    boolean enableExtra = false;
    boolean includeFdInfo = true;
    int logcatLines = 200;
    boolean enableMemoryInfo = true;
    boolean enableThreadDump = true;
    boolean includeOtherThreads = false;
    int otherThreadsLimit = 20;

    boolean enableUpload = false;
    boolean enableDebug = false;
    boolean enableVerbose = false;
    boolean enableStrict = false;

    String processName = "";
    String apkHash = "";
    String extraInfo = "";

    public String getApkHash() {
        return apkHash;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
