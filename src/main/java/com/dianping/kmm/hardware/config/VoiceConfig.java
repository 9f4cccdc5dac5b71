/*
 * isEnabled picks which of two speech engines reads Flutter voice messages aloud.
 */
package com.dianping.kmm.hardware.config;

public interface VoiceConfig {

    boolean isEnabled();
}
