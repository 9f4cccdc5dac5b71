/*
 * Turns device and process state into text for a tombstone. Each helper returns a string rather
 * than throwing on the failures it catches: the WebView helpers give "", the /proc readers give
 * "unavailable". The thread dump skips the crashing thread.
 */
package com.meituan.snare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

/**
 * The details a tombstone gathers about the device and the process.
 */
final class SnareUtils {

    private SnareUtils() {
    }

    static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * The package that provides WebView, or "" when there is none.
     */
    static String getWebViewPackageName(Context context) {
        // This and getChromeVersion each query the provider separately. The context argument is
        // not read.
        PackageInfo info = webViewPackage();
        return info == null ? "" : info.packageName;
    }

    /**
     * The version of the WebView provider (Chrome's engine), or "".
     */
    static String getChromeVersion(Context context) {
        PackageInfo info = webViewPackage();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo webViewPackage() {
        try {
            // A RuntimeException thrown while asking counts as no provider, so callers get ""
            // instead.
            return WebView.getCurrentWebViewPackage();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * One "name: value" line per entry.
     */
    static String formatMrnDetails(Map<String, String> mrnInfo) {
        StringBuilder sb = new StringBuilder();
        if (mrnInfo != null) {
            for (Map.Entry<String, String> entry : mrnInfo.entrySet()) {
                // Entries follow the map's own iteration order. Example: {a=1} gives "a: 1\n"; a
                // null or empty map gives "".
                sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * The memory lines (Vm*) of /proc/pid/status.
     */
    static String getMemoryInfo(int pid) {
        StringBuilder sb = new StringBuilder();
        // Only the Vm lines are kept, such as "VmRSS:  1234 kB"; other lines such as Name or
        // Threads are dropped.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Vm")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            // Any read failure, including a missing file for a pid that is gone, discards the
            // lines gathered so far.
            return "unavailable";
        }
        return sb.toString();
    }

    /**
     * The number of open file descriptors and what the first ones point at.
     */
    static String getFdInfo(int pid) {
        // listFiles returns null when the folder is missing or cannot be listed.
        File[] fds = new File("/proc/" + pid + "/fd").listFiles();
        if (fds == null) {
            return "unavailable";
        }
        // The count covers every descriptor, but only the first 50 in listFiles order, which is
        // not sorted, get a line.
        StringBuilder sb = new StringBuilder("count: ").append(fds.length).append('\n');
        for (int i = 0; i < fds.length && i < 50; i++) {
            String target;
            try {
                // Each fd entry is a link, and getCanonicalPath follows it to its target.
                target = fds[i].getCanonicalPath();
            } catch (IOException e) {
                target = "?";
            }
            sb.append(fds[i].getName()).append(" -> ").append(target).append('\n');
        }
        return sb.toString();
    }

    /**
     * The stacks of at most limit threads other than the crashing one.
     */
    static String getOtherThreadsInfo(Thread crashed, int limit) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            // The crashing thread is matched by identity and does not count toward the limit.
            if (thread == crashed) {
                continue;
            }
            // The post-increment compares the count before this thread. With a limit of 2, the
            // third other thread sees 2 == 2 and stops the loop, so two are printed. A limit of 0
            // prints none, and a negative limit never matches, so every other thread is printed.
            if (count++ == limit) {
                break;
            }
            sb.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                sb.append("    at ").append(element).append('\n');
            }
        }
        return sb.toString();
    }
}
