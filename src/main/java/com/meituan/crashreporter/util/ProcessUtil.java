package com.meituan.crashreporter.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about this process read from /proc.
 */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * The process's virtual memory size (VmSize) in kB; -1 when it cannot be read.
     */
    public static long getVirtualMemorySize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmSize:")) {
                    return Long.parseLong(line.substring(7).replace("kB", "").trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        return -1;
    }
}
