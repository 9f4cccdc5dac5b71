// Stand-in for the remote-config (Horn) SDK (not available): whether its debug logging is on.
package com.meituan.android.common.horn;

final class LogConfig {

    static volatile boolean debugEnabled;

    private LogConfig() {
    }
}
