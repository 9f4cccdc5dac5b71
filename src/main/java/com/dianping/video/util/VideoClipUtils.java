/*
 * Copies one time range of a video into a new MP4 by moving compressed samples from a
 * MediaExtractor straight into a MediaMuxer. All tracks are registered with the muxer first. The
 * extractor then seeks once, and samples are copied in a single loop until the range ends.
 * Timestamps are rebased so that the output starts at zero.
 */
package com.dianping.video.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Cuts a part out of a video without re-encoding: the samples of each track from the sync frame
 * at or before the start up to the end are copied into a new MP4.
 */
public class VideoClipUtils {

    private static final String TAG = "VideoClipUtils";

    private VideoClipUtils() {
    }

    /** startSec, endSec: the part to keep, in seconds. false when the video cannot be read or written. */
    public static boolean clipVideo(String sourcePath, double startSec, double endSec, File target) {
        // Null paths and an empty or reversed range fail before any file is opened.
        if (sourcePath == null || target == null || endSec <= startSec) {
            return false;
        }
        // Seconds become microseconds, truncated: 1.5 s gives 1,500,000 µs.
        long startUs = (long) (startSec * 1_000_000L);
        long endUs = (long) (endSec * 1_000_000L);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(sourcePath);
            muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each source track index to the index addTrack returned, so each sample is
            // written to its own track.
            int[] targetTracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any track declares, so a
            // declared largest sample fits.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so the extractor hands out samples of all of them in
                // one stream.
                extractor.selectTrack(i);
                targetTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            if (trackCount == 0) {
                return false;
            }
            // The muxer must be started after every addTrack and before the first write.
            muxer.start();
            // Seeking to the sync frame at or before the start keeps the first frame decodable, so
            // the clip may begin slightly before startSec.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                // Stops at the end of the source, where the size is negative, or at the first
                // sample past endUs; a sample exactly at endUs is kept.
                if (info.size < 0 || extractor.getSampleTime() > endUs) {
                    break;
                }
                // The first sample's time becomes zero for every track, keeping them aligned: if
                // the seek lands at 4,800,000 µs, a sample at 5,000,000 is written at 200,000.
                if (firstUs < 0) {
                    firstUs = extractor.getSampleTime();
                }
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime() - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(targetTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            // True only when at least one sample was written.
            return firstUs >= 0;
        } catch (Exception e) {
            Log.e(TAG, "cannot clip " + sourcePath, e);
            return false;
        } finally {
            // The extractor is released on every path. A failing muxer release is only logged, so
            // it cannot replace the result.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    Log.w(TAG, "muxer release", e);
                }
            }
        }
    }
}
