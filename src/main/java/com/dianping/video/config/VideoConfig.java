package com.dianping.video.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The limits of the shop's short videos: the formats taken, the length a picked video may have
 * (seconds; a longer one is trimmed when editing is on), the length of a recording (seconds) and
 * the largest file (bytes).
 */
public class VideoConfig {

    public static Set<String> supportedFormats = new HashSet<>(Arrays.asList("*.mp4", "*.3gp", "*.mov"));
    public static int minDuration = 3;
    public static int maxDuration = 60;
    public static boolean editEnabled = true;
    public static int minRecordSeconds = 3;
    public static int maxRecordSeconds = 15;
    public static long maxFileSize = 50L * 1024 * 1024;
    public static boolean ignoreSizeLimit = false;

    protected VideoConfig() {
    }

    /** A length in seconds as the user reads it: "15秒", "1分钟", "1分30秒". */
    public static String formatDuration(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        return seconds % 60 == 0 ? seconds / 60 + "分钟" : seconds / 60 + "分" + seconds % 60 + "秒";
    }
}
