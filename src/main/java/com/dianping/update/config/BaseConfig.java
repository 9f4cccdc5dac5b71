package com.dianping.update.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings shared by the update flows.
 */
public class BaseConfig {

    /**
     * The name of each download type, for the log: 0 started by the user (shown, any network),
     * 1 in the background on Wi-Fi, 2 on Wi-Fi and kept for a later install.
     */
    public static final Map<Integer, String> downloadTypeCN = new HashMap<>();

    static {
        downloadTypeCN.put(0, "用户下载");
        downloadTypeCN.put(1, "静默下载");
        downloadTypeCN.put(2, "WiFi自动下载");
    }
}
