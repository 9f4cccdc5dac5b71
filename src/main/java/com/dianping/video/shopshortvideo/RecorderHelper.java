package com.dianping.video.shopshortvideo;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

/**
 * Sets up a recorder on the (unlocked) old camera: camera and microphone, the QVGA profile where
 * the device has one (else its low one), portrait, into the given file; then prepares it.
 */
public class RecorderHelper {

    private RecorderHelper() {
    }

    public static void configure(MediaRecorder recorder, Camera camera, String path) throws java.io.IOException {
        recorder.reset();
        recorder.setCamera(camera);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setProfile(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QVGA)
                ? CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA) : CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
        recorder.setOrientationHint(90);
        recorder.setOutputFile(path);
        recorder.prepare();
    }
}
