package com.dianping.video.util;

/**
 * The short videos' limits, under the name the editing screen uses (the same values as
 * com.dianping.video.config.VideoConfig).
 */
public class VideoConfig extends com.dianping.video.config.VideoConfig {

    private VideoConfig() {
    }
}
