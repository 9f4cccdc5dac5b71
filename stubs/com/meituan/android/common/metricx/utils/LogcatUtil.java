// Stand-in for the monitoring-base (metricx) SDK (not available): the last lines the process
// wrote to logcat, read with the device's logcat command ("" where there is none).
package com.meituan.android.common.metricx.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class LogcatUtil {

    private LogcatUtil() {
    }

    public static String getLogcat(int pid, int lines) {
        StringBuilder sb = new StringBuilder();
        try {
            Process process = new ProcessBuilder("logcat", "-d", "-v", "threadtime", "-t", String.valueOf(lines),
                    "--pid=" + pid).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }
}
