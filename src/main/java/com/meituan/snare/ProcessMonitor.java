package com.meituan.snare;

/**
 * The watch over the process that a crash ends. This app starts none, so stop has nothing to end.
 */
final class ProcessMonitor {

    private static final ProcessMonitor INSTANCE = new ProcessMonitor();

    private ProcessMonitor() {
    }

    static ProcessMonitor getInstance() {
        return INSTANCE;
    }

    void stop() {
    }
}
