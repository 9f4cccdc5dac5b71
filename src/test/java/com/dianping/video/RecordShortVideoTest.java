/*
 * Drives RecordShortVideoActivity under Robolectric with a fake back camera and granted camera and
 * audio permissions. setUp builds the activity and hands its preview TextureView a SurfaceTexture,
 * so the camera opens. press() then sends touch events to the shoot button, running the main
 * looper and the "Camera Background" thread's looper in the order the activity needs. recordEnough
 * writes bytes into the file the recorder created and registers a 3.5-second duration for the
 * player, so the replay, return and retake paths can be checked.
 */
package com.dianping.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.dianping.kmm.TestSupport;
import com.dianping.video.model.UploadVideoData;
import com.dianping.video.shopshortvideo.ui.RecordShortVideoActivity;
import com.jla.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Hold to record: a recording within the seconds allowed is replayed and returned, a short one refused, a replayed one discarded for a retake and taken again. */
@RunWith(RobolectricTestRunner.class)
public class RecordShortVideoTest {

    private RecordShortVideoActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Camera "0" is registered with camera2 with one 640x480 output size for the PRIVATE
        // format. The legacy CameraInfo and the camcorder profile at index 0 describe the same
        // back camera to the older APIs.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) shadowOf(characteristics)).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).build());
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", characteristics);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The profile is 320x240 H.264 in MPEG-4 at 30 fps and 1 Mbps, with mono AAC audio at 64
        // kbps and 44.1 kHz.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QVGA, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_QVGA,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1_000_000, 30, 320, 240,
                MediaRecorder.AudioEncoder.AAC, 64_000, 44_100, 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        activity = Robolectric.buildActivity(RecordShortVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordShortVideoActivity.class)).setup().get();
        // the preview's texture (a host: Robolectric makes none) becomes available
        TextureView preview = (TextureView) activity.findViewById(R.id.preview_view);
        // The listener reports a 320x480 view. Idling the main looper afterwards runs whatever the
        // listener posted, so the activity is ready before any test touches it.
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 480);
        ShadowLooper.idleMainLooper();
    }

    /** A touch on the shoot button once the preview shows; a press starts recording 100 ms later, the bar runs from 500 ms on. */
    private void press(int action) {
        // The camera thread is run before the press, so the preview session has finished
        // configuring when the button is touched.
        if (action == MotionEvent.ACTION_DOWN) {
            // the user sees the preview first
            sessionConfigured();
        }
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.ugc_video_shoot_button).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        if (action == MotionEvent.ACTION_DOWN) {
            // The main looper is advanced 700 ms, past both delays named above, so recording has
            // started and its file exists when press returns.
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        } else {
            // Idling runs the stop and the switch to either replay or refusal. The camera thread
            // is run afterwards, because the release asks for a new session.
            ShadowLooper.idleMainLooper();
            // the release brings the preview back before the user taps on (the retake makes another)
            sessionConfigured();
        }
    }

    /** The camera's thread has configured the session last asked for. */
    private static void sessionConfigured() {
        // Only a live thread named "Camera Background" is idled. Loopers whose thread has ended
        // are skipped.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("Camera Background") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    private File recording() {
        // Returns the first file in the private "ugcshortvideo" directory, or null when it is
        // empty or missing. The retake test deletes the first take before recording the second, so
        // the directory holds one file.
        File[] files = activity.getDir("ugcshortvideo", 0).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    /** Holds the shoot button for a take of over 3 seconds, which is then replayed. */
    private File recordEnough() throws Exception {
        press(MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ugc_video_shoot_button).getVisibility());
        File file = recording();
        // the recorder hardware writes no bytes here: the clip it would have written
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4096 zero bytes give the file a nonzero length.
            out.write(new byte[4096]);
        }
        // A 3500 ms duration is registered for this path, so the player can prepare the replay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3500, 0));
        // Sleeps 3.1 seconds of real time, so the take lasts past the 3-second minimum that
        // aShortPressIsRefused shows being enforced.
        Thread.sleep(3100);
        press(MotionEvent.ACTION_UP);
        return file;
    }

    @Test
    public void aRecordingOfEnoughSecondsIsReplayedAndReturned() throws Exception {
        File file = recordEnough();

        // The replay view is shown and the recorder view hidden, which means the activity has
        // switched to replay mode.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_video_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.movie_recorder_view).getVisibility());
        activity.findViewById(R.id.ok_select_video).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries an UploadVideoData whose filePath must be the recorded file.
        UploadVideoData video = shadowOf(activity).getResultIntent().getParcelableExtra("UploadShopShortVideoItem");
        assertEquals(file.getAbsolutePath(), video.filePath);
    }

    @Test
    public void aReplayedTakeIsDiscardedForARetake() throws Exception {
        File file = recordEnough();
        // Cancel deletes the take and brings back the recorder view and the shoot button without
        // finishing the activity.
        activity.findViewById(R.id.cancel_select_video).performClick();

        assertFalse(file.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.preview_video_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.movie_recorder_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ugc_video_shoot_button).getVisibility());
        assertFalse(activity.isFinishing());

        // A second take after the retake shows that the recorder can be used again, and that the
        // returned path is the new file.
        File second = recordEnough();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_video_view).getVisibility());
        activity.findViewById(R.id.ok_select_video).performClick();
        UploadVideoData video = shadowOf(activity).getResultIntent().getParcelableExtra("UploadShopShortVideoItem");
        assertEquals(second.getAbsolutePath(), video.filePath);
    }

    @Test
    public void aShortPressIsRefused() throws Exception {
        // With no sleep, the hold lasts only the 700 ms of looper time from press, which is under
        // the 3-second minimum.
        press(MotionEvent.ACTION_DOWN);
        File file = recording();
        press(MotionEvent.ACTION_UP);
        assertEquals("只能上传3秒以上的视频", ShadowToast.getTextOfLatestToast());
        // A refused take's file is deleted.
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ugc_video_shoot_button).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
