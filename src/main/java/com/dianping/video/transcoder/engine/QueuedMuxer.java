/*
 * Holds only an enum that tags a sample as either video or audio.
 */
package com.dianping.video.transcoder.engine;

public class QueuedMuxer {

    public enum SampleType {
        VIDEO,
        AUDIO;
    }
}
