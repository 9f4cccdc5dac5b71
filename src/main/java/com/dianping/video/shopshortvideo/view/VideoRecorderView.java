/*
 * A LinearLayout that shows a live camera picture on a texture view and records video with sound
 * to a file. It uses the Camera2 API from API 21 and the older Camera API below that. When the
 * preview texture becomes available, initCamera starts a background handler thread and opens the
 * camera. On Camera2 the open finishes later in onOpened, which builds a preview capture session.
 * startRecording swaps that session for one that feeds both the preview and a MediaRecorder
 * surface, and stopRecording swaps the preview session back in. The device, session, request
 * builder, recorder and chosen sizes are shared fields read by all these paths, and release tears
 * down the recorder, the camera and then the thread.
 */
package com.dianping.video.shopshortvideo.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dianping.video.shopshortvideo.RecorderHelper;
import com.jla.photo.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class VideoRecorderView extends LinearLayout {

    /**
     * Frame from the inflated layout; focus indicator views are added to it and removed from it on
     * each touch.
     */
    private FrameLayout recorderLayout;
    /**
     * The most recent indicator; a new touch stops its animation before adding the next one.
     */
    private View focusIndicator;

    /**
     * Opened only below API 21. onTouchEvent applies legacy focus settings only while this is
     * non-null.
     */
    private Camera camera;
    /**
     * openCamera2 releases and replaces this on every open, and the Camera2 branch of closeCamera
     * releases it and sets it to null.
     */
    private MediaRecorder mediaRecorder = new MediaRecorder();

    //Camera 2
    private CameraDevice cameraDevice;
    /**
     * Thread whose looper runs the capture session callbacks and repeating requests, so
     * onConfigured runs off the UI thread.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraCaptureSession captureSession;
    /**
     * Shared by the preview session, the record session and touch focus. It is rebuilt whenever a
     * session is created, so focus settings made on touch go into the request of the current
     * session.
     */
    private CaptureRequest.Builder requestBuilder;
    private Context context;
    /**
     * Starts with the defaults and the view attributes; each camera open overwrites all four
     * values with the sizes the camera supports.
     */
    private final SizeConfig sizes = new SizeConfig();
    private SurfaceTexture surfaceTexture;
    /**
     * Result of the last initCamera. On Camera2, true only means the open was requested, because
     * the device arrives later in onOpened.
     */
    private boolean cameraReady = false;
    private File recordFile = null;
    /**
     * Set in openCamera2. On API 21 and up, onTouchEvent reads the sensor array size from it.
     */
    private CameraCharacteristics characteristics;
    /**
     * Set through setPreviewWidth and read only by computeFocusRect.
     */
    private int previewWidth;
    private PreviewTextureView previewView;
    /**
     * One permit guards opening and closing the Camera2 device. openCamera2 takes it, and it is
     * given back once the open settles: in onOpened, in onDisconnected or onError when they arrive
     * instead, or when openCamera2 fails. closeCamera therefore blocks until
     * a pending open has settled.
     */
    private Semaphore cameraLock = new Semaphore(1);

    /**
     * Orders sizes by ascending width only, so two sizes of equal width compare as equal whatever
     * their heights. Collections.sort is stable and keeps such sizes in their input order.
     */
    private static class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareSizes((Camera.Size)o1, (Camera.Size)o2);
        }

        public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
            return lhs.width == rhs.width ? 0 : lhs.width > rhs.width ? 1 : -1;
        }
    }

    public VideoRecorderView(Context context) {
        this(context, null);
    }

    public VideoRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the video size attributes (320 by 240 when absent), inflates the layout and registers
     * the texture listener. The camera is not opened here; it opens once the texture is available.
     */
    public VideoRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 读取配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ShortVideoRecorderView, defStyleAttr, 0);
        sizes.videoWidth = typedArray.getInteger(R.styleable.ShortVideoRecorderView_video_width, 320);
        sizes.videoHeight = typedArray.getInteger(R.styleable.ShortVideoRecorderView_video_height, 240);

        // Recycled only after both attribute values are read, since the array cannot be used after
        // this call.
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.ugc_short_video_recorder_view, this);
        recorderLayout = (FrameLayout)findViewById(R.id.ugc_short_video_recorder_layout);
        previewView = (PreviewTextureView) findViewById(R.id.preview_view);

        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // Stored before initCamera because openLegacyCamera opens a preview only when this
                // texture is non-null.
                VideoRecorderView.this.surfaceTexture = surfaceTexture;
                initCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells the TextureView not to release the texture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * 初始化本组件
     */
    public boolean initCamera() {
        // A thread is started only when none exists, so repeated calls reuse the same background
        // looper. updateTextureLayout runs after the open because openCamera2 and
        // configureLegacyCamera set the sizes synchronously before returning.
        boolean result;
        if (backgroundThread == null) {
            startBackgroundThread();
        }

        // 初始化，打开相机
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            result = openCamera2();
            Log.d("initcamera", "new camera2 api    " + result);
        } else {
            result = openLegacyCamera();
            Log.d("initcamera", "old camera api    " + result);
        }

        updateTextureLayout();
        cameraReady = result;

        return result;
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    public void startBackgroundThread() {
        // The thread is started before getLooper, which waits until the thread's looper exists.
        backgroundThread = new HandlerThread("Camera Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean openCamera2(){
        CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        Log.d("VideoRecorderView", "tryAcquire");


        try {

            // Waits at most 2.5 seconds for a previous open or close to finish. The
            // RuntimeException is not one of the caught types, so it reaches the caller.
            if(!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            String cameraId = camManager.getCameraIdList()[0];

            // choose sizes
            characteristics = camManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // Choose appropriate preview size and video size.
            Size previewSize = chooseCameraSize(map.getOutputSizes(SurfaceTexture.class), (float)4/(float)3, 640, 1440);
            Size videoSize = chooseCameraSize(map.getOutputSizes(MediaRecorder.class), (float)4/(float)3, 640, 1440);

            sizes.previewWidth = previewSize.getWidth();
            sizes.previewHeight = previewSize.getHeight();
            sizes.videoWidth = videoSize.getWidth();
            sizes.videoHeight = videoSize.getHeight();

            // A fresh recorder is created on every open, since closeCamera may already have
            // released the old one and set it to null.
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = new MediaRecorder();
            // check permission
            if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraLock.release();
                return false;
            }
            // With a null handler, these device callbacks run on the looper of the thread that
            // called openCamera.
            camManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice cameraDevice) {
                    VideoRecorderView.this.cameraDevice = cameraDevice;
                    createPreviewSession();
                    Log.d("onOpened", "state onOpened");
                    VideoRecorderView.this.cameraLock.release();
                }

                @Override
                public void onDisconnected(CameraDevice cameraDevice) {
                    Log.d("onDisconnected", "state onDisconnected");
                    // The permit is released here only when onOpened never stored this device;
                    // after onOpened it has already been given back.
                    if (VideoRecorderView.this.cameraDevice != cameraDevice) {
                        VideoRecorderView.this.cameraLock.release();
                    }
                    cameraDevice.close();
                    VideoRecorderView.this.cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice cameraDevice, int i) {
                    if (VideoRecorderView.this.cameraDevice != cameraDevice) {
                        VideoRecorderView.this.cameraLock.release();
                    }
                    VideoRecorderView.this.closeCamera();
                    VideoRecorderView.this.openCamera2();
                }
            }, null);

            return true;
        } catch (CameraAccessException | InterruptedException e) {
            // InterruptedException can only come from tryAcquire before a permit is taken, so only
            // CameraAccessException, thrown after acquiring, gives the permit back.
            if (e instanceof CameraAccessException) {
                cameraLock.release();
            }
            e.printStackTrace();
            ((Activity)context).finish();
        } catch (NullPointerException e) {
            // Currently an NPE is thrown when the Camera2API is used but not supported on the
            // device this code runs.
            cameraLock.release();
            Toast.makeText(context, "This device doesn't support Camera2 API.", Toast.LENGTH_SHORT).show();
            ((Activity)context).finish();
        }

        return false;
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    public void stopBackgroundThread() {
        // On API 18 and up, quitSafely lets already queued messages run before the looper stops.
        if (backgroundThread == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            backgroundThread.quitSafely();
        } else {
            backgroundThread.quit();
        }
        try {
            // The fields are cleared only after join returns. If the wait is interrupted they stay
            // set, and initCamera will not start another thread.
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void createPreviewSession() {
        if (this.cameraDevice == null || !this.previewView.isAvailable()) {
            return;
        }
        try {
            // Closed first so that captureSession never points at a session that has been
            // superseded.
            closePreviewSession();

            SurfaceTexture surface = previewView.getSurfaceTexture();
            if (surface != null) {
                // The buffer size is set before the Surface is wrapped, so the preview stream uses
                // the chosen camera size.
                surface.setDefaultBufferSize(sizes.previewWidth, sizes.previewHeight);
                requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                Surface previewSurface = new Surface(surface);
                requestBuilder.addTarget(previewSurface);

                cameraDevice.createCaptureSession(Arrays.asList(previewSurface), new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                        captureSession = cameraCaptureSession;

                        Log.d("mpreviewsession", "" + captureSession);
                        startRepeatingRequest();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                    }
                }, backgroundHandler);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startRepeatingRequest() {
        if (cameraDevice == null) {
            return;
        }
        try {
            setUpCaptureRequestBuilder(requestBuilder);
            captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setUpCaptureRequestBuilder(CaptureRequest.Builder builder) {
        // CONTROL_MODE_AUTO makes the camera honor the individual 3A fields, such as the AF mode
        // and regions set on touch.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
    }

    /**
     * Closes the current {@link CameraCaptureSession}.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void closePreviewSession() {
        if (captureSession != null) {
            captureSession.close();
            Log.d("mPreviewSession", "mPreviewSession closed");
            captureSession = null;
        }
    }

    private boolean openLegacyCamera() {
        // Camera.open returns the first back-facing camera. The result is true only when a camera
        // was opened and a texture exists. Any exception is logged and gives false.
        boolean result = false;
        try {
            camera = Camera.open();
            if (camera != null && this.surfaceTexture != null) {
                // 摄像头参数设置
                configureLegacyCamera();

                // 改变预览方向
                if ("Nexus 5X".equals(Build.MODEL)) {
                    // The display rotation here matches the orientation hint in
                    // startRecordingSession: 270 for this model and 90 for all others.
                    camera.setDisplayOrientation(270);
                } else {
                    camera.setDisplayOrientation(90);
                }

                // 连接Camera和预览模块
                camera.setPreviewTexture(this.surfaceTexture);
                camera.startPreview();

                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Logs the supported sizes, picks preview and video sizes by the same 4:3 rule and uses the
     * video size as the picture size. It prefers continuous video focus, then auto focus, and
     * otherwise leaves the focus mode unchanged. If setParameters throws, the camera keeps its
     * previous parameters.
     */
    private void configureLegacyCamera() {
        if (null != camera) {
            Camera.Parameters parameters = camera.getParameters();
            // 寻找摄像头支持的预览尺寸
            List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : mSupportedPreviewSizes) {
                Log.d("supportPreviewSize", "width :" + size.width + "    height : " + size.height + "    rate  :" + size.width * 1.0f /size.height);
            }

            // 寻找录制视频的最优图片尺寸
            List<Camera.Size> mSupportedVideoSizes = parameters.getSupportedVideoSizes();
            for (Camera.Size size : mSupportedVideoSizes) {
                Log.d("supportPictureSize", "width :" + size.width + "    height : " + size.height + "    rate  :" + size.width * 1.0f /size.height);
            }

            Camera.Size previewSize = chooseLegacyPreviewSize(mSupportedPreviewSizes, (float)4/(float)3, 640, 1440);
            Camera.Size videoSize = chooseLegacyPreviewSize(mSupportedVideoSizes, (float)4/(float)3, 640, 1440);

            sizes.previewWidth = previewSize.width;
            sizes.previewHeight = previewSize.height;
            sizes.videoWidth = videoSize.width;
            sizes.videoHeight = videoSize.height;

            parameters.setPreviewSize(sizes.previewWidth, sizes.previewHeight);
            parameters.setPictureSize(sizes.videoWidth, sizes.videoHeight);

            // 设置连续对焦模式
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateTextureLayout();
        }
    }

    private void updateTextureLayout() {
        // Before the first layout pass the view reports 0 for both values.
        int width = this.getWidth();
        int height = this.getHeight();
        // 手机预览是逆时针旋转90度，所以摄像头的出来的视频宽高对调一下
        this.previewView.setViewSize(width, height);
        // Example: a 640 by 480 video size tells the texture a preview 480 wide and 640 tall. The
        // size used is the video size, not the preview size.
        this.previewView.setPreviewWidth(sizes.videoHeight);
        this.previewView.setPreviewHeight(sizes.videoWidth);
        this.previewView.applyPreviewSize();
    }

    private boolean prepareLegacyRecorder() throws IOException {
        if (camera == null) {
            // Camera不可用，无法看到预览
            return false;
        }

        // mediaRecorder
        try {
            // Unlocking hands the camera over to MediaRecorder. A failure is only logged, and
            // configuration continues.
            camera.unlock();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // recordFile must have been set through setRecordVideoFile before recording starts.
        RecorderHelper.configure(this.mediaRecorder, camera, recordFile.getAbsolutePath());

        return true;
    }

    public CamcorderProfile getPropCamcorderProfile() {
        // Scans the quality ids from QUALITY_LOW up to, but not including, QUALITY_QVGA and keeps
        // the narrowest profile wider than 320. It returns null when none qualifies. Example:
        // among profiles 176, 352 and 720 wide, the one 352 wide is chosen.
        CamcorderProfile profile = null;
        int width = Integer.MAX_VALUE;
        int defaultWidth = 320;

        for(int i = CamcorderProfile.QUALITY_LOW; i < CamcorderProfile.QUALITY_QVGA; i++) {
            if (CamcorderProfile.hasProfile(i)) {
                CamcorderProfile fixProfile = CamcorderProfile.get(i);
                if (fixProfile.videoFrameWidth > defaultWidth && fixProfile.videoFrameWidth < width) {
                    width = fixProfile.videoFrameWidth;
                    profile = fixProfile;
                }
            }

        }

        return profile;
    }

    /**
     * 开始录制
     */
    public boolean startRecording() {
        // An open is tried again when the camera is not ready, but recording proceeds whatever
        // that attempt returns. On Camera2, true means the record session was requested; the
        // recorder actually starts later in onConfigured.
        boolean result = true;

        // avoid crash
        if (!cameraReady) {
            initCamera();
        }

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            try {
                result = startRecordingSession();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

        } else {
            try {
                result = prepareLegacyRecorder();
                if (result) {
                    long time = System.currentTimeMillis();
                    mediaRecorder.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean startRecordingSession() {
        if (this.cameraDevice == null || !this.previewView.isAvailable()) {
            return false;
        }

        boolean result = true;

        try {
            closePreviewSession();

            CamcorderProfile profile;

            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QVGA)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
            } else {
                profile = getPropCamcorderProfile();
            }
            // Only the container and bitrate settings are taken from the profile; the frame size
            // becomes the chosen camera video size and the codecs are forced to H.264 and AAC.
            profile.videoFrameWidth = sizes.videoWidth;
            profile.videoFrameHeight = sizes.videoHeight;
            profile.videoCodec = MediaRecorder.VideoEncoder.H264;
            profile.audioCodec = MediaRecorder.AudioEncoder.AAC;

            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setProfile(profile);
            if ("Nexus 5X".equals(Build.MODEL)) {
                mediaRecorder.setOrientationHint(270);
            } else {
                mediaRecorder.setOrientationHint(90);
            }
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());

            // prepare must come before getSurface, because a SURFACE video source has no input
            // surface until the recorder is prepared.
            mediaRecorder.prepare();

            SurfaceTexture surface = previewView.getSurfaceTexture();
            if (surface == null) {
                result = false;
            } else {
                surface.setDefaultBufferSize(sizes.previewWidth, sizes.previewHeight);

                try {
                    requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                    List<Surface> surfaces = new ArrayList<>();

                    Surface previewSurface = new Surface(surface);
                    surfaces.add(previewSurface);
                    requestBuilder.addTarget(previewSurface);

                    // Set up Surface for the MediaRecorder
                    Surface recorderSurface = mediaRecorder.getSurface();
                    surfaces.add(recorderSurface);
                    requestBuilder.addTarget(recorderSurface);

                    // Start a capture session
                    // Once the session is configured, start recording
                    cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                            captureSession = cameraCaptureSession;
                            startRepeatingRequest();
                            // The recorder starts after the repeating request is set, so camera
                            // frames are already flowing into its surface.
                            mediaRecorder.start();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }, backgroundHandler);

                } catch (CameraAccessException e) {
                    result = false;
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 停止录制
     */
    public boolean stopRecording() {
        // On Camera2 the preview session is rebuilt first, which ends the record session, and then
        // the recorder is stopped and reset so the next startRecordingSession can configure it
        // again; stop errors are only logged and the result stays true. On the legacy path a
        // failed stop makes the result false, and no reset is done here.
        boolean result = true;

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            createPreviewSession();

            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaRecorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // stop录制
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.stop();

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }


        }

        return result;
    }

    public void release() {
        // The recorder goes first, then the camera, which on Camera2 waits for the open permit,
        // and last the background thread.
        releaseRecorder();
        closeCamera();
        stopBackgroundThread();
    }

    /**
     * Closes the current {@link CameraDevice}.
     */
    public void closeCamera() {
        // On Camera2, acquire waits without a timeout until any pending open has settled, and
        // finally gives the permit back. On the legacy path it stops the preview, clears the
        // callbacks and releases the camera, and only logs errors.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            try {
                cameraLock.acquire();
                closePreviewSession();
                if (null != cameraDevice) {
                    cameraDevice.close();
                    cameraDevice = null;
                }
                if (null != mediaRecorder) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }

            } catch (InterruptedException e) {
                throw new RuntimeException("Interrupted while trying to lock camera closing.");
            } finally {
                cameraLock.release();
            }
        } else {
            try {
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.setPreviewCallbackWithBuffer(null);
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MediaRecorder
     * 释放
     */
    private void releaseRecorder() {
        // The error listener is cleared before release so that no callback reaches the released
        // recorder.
        this.mediaRecorder.setOnErrorListener(null);

        // release
        try {
            this.mediaRecorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the camera's picture again (after a recording was looked at and thrown away). */
    public void restartPreview() {
        // On Camera2 this builds a new preview session. On the legacy path it restarts the preview
        // on the camera already open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createPreviewSession();
        } else if (camera != null) {
            camera.startPreview();
        }
    }

    /** Back on screen: the preview goes on, or the camera opens if it was not yet. */
    public void resumePreview() {
        // When the texture is not yet available, nothing is done here; the texture listener opens
        // the camera once it arrives.
        if (cameraReady) {
            restartPreview();
        } else if (previewView.isAvailable()) {
            initCamera();
        }
    }

    public void setRecordVideoFile(File file) {
        this.recordFile = file;
    }

    public void setPreviewWidth(int width) {
        this.previewWidth = width;
    }

    /**
     * 显示对焦界面
     * @param x
     * @param y
     */
    private void showFocusIndicator(float x, float y) {
        // Draws a 250 by 250 pixel image centered on the touch, which is why 125 is subtracted
        // from each coordinate. The image shrinks to half size around its center over one second
        // with overshoot. When the animation ends, the image is removed and, on Camera2,
        // continuous video focus is restored with the trigger cancelled.
        if (focusIndicator != null) {
            focusIndicator.clearAnimation();
        }
        final ImageView indicator = new ImageView(getContext());
        indicator.setLayoutParams(new FrameLayout.LayoutParams(250, 250));
        indicator.setX(x - 125f);
        indicator.setY(y - 125f);
        indicator.setImageDrawable(getResources().getDrawable(R.drawable.ugc_short_video_record_pic_foucs));
        focusIndicator = indicator;
        recorderLayout.addView(indicator);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recorderLayout.removeView(indicator);
                // set focus params
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    // 恢复连续对焦
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    startRepeatingRequest();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        indicator.startAnimation(scaleAnimation);
    }

    /**
     * 触屏事件处理
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, and the event is still passed to the superclass for its
        // result.
        if ((MotionEvent.ACTION_DOWN == event.getAction())) {
            if (null != this.camera) {
                Rect focusRect = computeFocusRect(event.getX(), event.getY(), 1.0f);
                // The metering area is 1.5 times the focus area, 300 against 200 units.
                Rect meteringRect = computeFocusRect(event.getX(), event.getY(), 1.5f);

                Camera.Parameters parameters = this.camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusArea = new ArrayList<>();
                    // Weight 600 out of the legacy range of 1 to 1000. The pending autofocus is
                    // cancelled before the new areas are set and a new autofocus starts.
                    focusArea.add(new Camera.Area(focusRect, 600));
                    parameters.setFocusAreas(focusArea);
                }

                if (parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<>();
                    meteringAreas.add(new Camera.Area(meteringRect, 600));
                    parameters.setMeteringAreas(meteringAreas);
                }

                camera.cancelAutoFocus();

                this.camera.setParameters(parameters);
                this.camera.autoFocus(null);
            }

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                Rect sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                int sensorRight = sensorArraySize.right;
                int sensorBottom = sensorArraySize.bottom;
                int viewWidth = previewView.getWidth();
                int viewHeight = previewView.getHeight();
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                // 将触点映射到传感器坐标
                int left = clamp(touchX * sensorRight / viewWidth - 100, 0, sensorRight - 200);
                int top = clamp(touchY * sensorBottom / viewHeight - 100, 0, sensorBottom - 200);
                Rect touchRect = new Rect(left, top, left + 200, top + 200);
                MeteringRectangle focusAreaTouch = new MeteringRectangle(touchRect, 500);

                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusAreaTouch});
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                // Setting the trigger twice leaves START in the builder, since a later set
                // replaces the value for the same key.
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

                startRepeatingRequest();
            }

            // 触屏效果
            showFocusIndicator(event.getX(), event.getY());
        }

        return super.onTouchEvent(event);
    }

    /**
     * 对焦区域
     *
     * @param px          屏幕上的横坐标
     * @param py          屏幕上的纵坐标
     * @param coefficient 缩放系数，实际大小
     * @return Rect对象
     */
    private Rect computeFocusRect(float px, float py, float coefficient) {
        final float FOCUS_AREA_SIZE = 200f; // 取指长度进行估算，实际是一个矩形
        // The coefficient scales the 200-unit side; 1.5 gives 300.
        int areaSize = Float.valueOf(FOCUS_AREA_SIZE * coefficient).intValue();

        // 屏幕上的坐标
        int physicalPreviewWidth = this.previewWidth;
        // Maps a view point into the legacy area space of -1000..1000 on both axes. The preview
        // is taken as previewWidth wide and 4/3 of that tall, so setPreviewWidth must be called
        // before touches. Example: previewWidth 1080 gives height 1440, and point (540, 720) maps
        // to center (0, 0). With coefficient 1.0 that yields (-100, -100, 100, 100).
        float physicalPreviewHeight = this.previewWidth * ((float)4/(float)3);

        // 将屏幕坐标换成摄像头的坐标
        int centerX = (int) ((px / (float) physicalPreviewWidth) * 2000f - 1000f);
        int centerY = (int) ((py / physicalPreviewHeight) * 2000f - 1000f);
        int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        // Left and top are clamped so the whole rect stays in range; near an edge it shifts
        // inward. Example: centerX 950 with size 200 gives left 800 and right 1000.
        int right = clamp(left + areaSize, -1000, 1000);
        // The rect is built from whole numbers, so the float rect and its rounding keep the same
        // values.
        int bottom = clamp(top + areaSize, -1000, 1000);

        RectF rectF = new RectF(left, top, right, bottom);

        // 摄像头画布大小2000*2000
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Max is tested first, so if min exceeds max the result is max. Example: clamp(1200, -1000,
     * 800) gives 800.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    /**
     * Defaults are a 640 by 480 preview and a 320 by 240 video. The constructor overwrites the
     * video size from attributes, and every camera open overwrites all four fields.
     */
    private static class SizeConfig {
        public int previewWidth = 640;
        public int previewHeight = 480;
        public int videoWidth = 320;
        public int videoHeight = 240;
    }

    /**
     * Sorts the given list in place by ascending width, then returns the narrowest 4:3 size within
     * the width window, or the narrowest size of all if none fits. Example: from 320x240, 640x360
     * and 800x600, 640x360 has a ratio of 1.78, which is off by more than 0.2, so 800x600 is
     * returned.
     */
    private static Camera.Size chooseLegacyPreviewSize(List<Camera.Size> sizes, float expectRatio, int minWidth, int maxWidth) {
        Collections.sort(sizes, new SizeComparator());
        for (Camera.Size size : sizes) {
            if (size.width >= minWidth && size.width <= maxWidth && isLegacyAspectMatch(size, expectRatio)) {
                return size;
            }
        }

        return sizes.get(0);
    }

    @TargetApi(21)
    private static Size chooseCameraSize(Size[] sizes, float expectRatio, int minWidth, int maxWidth) {
        List<Size> list = new ArrayList<>(Arrays.asList(sizes));
        for (Size size : list) {
            if (size.getWidth() >= minWidth && size.getWidth() <= maxWidth && isAspectMatch(size, expectRatio)) {
                return size;
            }
        }

        return list.get(0);
    }

    private static boolean isLegacyAspectMatch(Camera.Size size, float expectRatio) {
        // A size matches when its width over height is within 0.2 of the expected ratio. Against
        // 4:3, 5:4 (1.25, off by 0.08) matches, while 16:10 (1.6, off by 0.27) does not.
        double eps = 0.2;

        if (Math.abs((float)size.width/(float)size.height - expectRatio) < eps) {
            return true;
        }

        return false;
    }

    @TargetApi(21)
    private static boolean isAspectMatch(Size size, float expectRatio) {
        double eps = 0.2;
        if (Math.abs((float)size.getWidth()/(float)size.getHeight() - expectRatio) < eps) {
            return true;
        }

        return false;
    }
}
