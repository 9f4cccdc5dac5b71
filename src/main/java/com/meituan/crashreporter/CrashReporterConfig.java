package com.meituan.crashreporter;

/**
 * Values of the crash reporter's configuration that the crash files carry.
 */
public final class CrashReporterConfig {

    private static final CrashReporterConfig INSTANCE = new CrashReporterConfig();

    private CrashReporterConfig() {
    }

    public static CrashReporterConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The device id of the app's crash configuration.
     */
    public String getDfpId() {
        return CrashReporter.getInstance().getConfig().getDeviceId();
    }
}
