/*
 * Shows a live camera preview in a PreviewTextureView and turns taps into camera focus and
 * metering areas. When the texture's surface becomes available and camera opening is enabled,
 * restartCamera opens the camera, picks preview and picture sizes close to 4:3, passes the preview
 * size to the preview view, binds the surface, starts a buffered preview, and then has the preview
 * view fit the texture. When the surface is destroyed the camera is released. The camera and
 * surfaceTexture fields are shared by these steps, and surfaceTexture must be set before
 * openCamera binds it.
 */
package com.dianping.video.shopshortvideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jla.photo.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A view that shows the camera preview and handles tap to focus.
 */
@SuppressWarnings({"deprecation", "NullableProblems"})
public class ShortVideoRecorderView extends LinearLayout implements Camera.AutoFocusCallback, Camera.PreviewCallback, MediaRecorder.OnErrorListener {
    // Twenty seconds, expressed in milliseconds.
    private int maxDuration = 20 * 1000; //  Maximum duration of recording
    private Camera camera;
    // Defaults until setupCameraParameters replaces them with the chosen preview size. openCamera
    // then sizes the callback buffer from them.
    private int videoWidth = 640;
    private int videoHeight = 480;
    // These start from the XML attributes, defaulting to 320 by 240, and are overwritten by the
    // picture size chosen when the camera opens.
    private int pictureWidth, pictureHeight;
    private File recordFile = null;
    // When false, a newly available surface does not open the camera.
    private boolean isOpenCamera;//  Open Mode
    private Context context;
    private FrameLayout recorderLayout;
    private PreviewTextureView previewView;
    // Width of the preview in pixels, supplied by the caller through setPreviewWidth.
    // calculateFocusRect uses it to map touches to camera coordinates.
    private int previewWidth;
    private SurfaceTexture surfaceTexture;
    // The most recent focus indicator, kept so its animation can be cleared when a new tap
    // arrives.
    private View focusView;

    public ShortVideoRecorderView(Context context) {
        this(context, null);
    }

    public ShortVideoRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public ShortVideoRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShortVideoRecorderView, defStyleAttr, 0);
        pictureWidth = typedArray.getInteger(R.styleable.ShortVideoRecorderView_video_width, 320);
        pictureHeight = typedArray.getInteger(R.styleable.ShortVideoRecorderView_video_height, 240);
        isOpenCamera = typedArray.getBoolean(R.styleable.ShortVideoRecorderView_is_open_camera, true);
        // The layout is inflated into this view before initView, because initView looks up the
        // inflated children by id.
        LayoutInflater.from(context).inflate(R.layout.ugc_short_video_recorder_view, this);
        initView();
        typedArray.recycle();
    }

    private void initView() {
        recorderLayout = (FrameLayout) findViewById(R.id.ugc_short_video_recorder_layout);
        previewView = (PreviewTextureView) findViewById(R.id.preview_view);
        // The camera is opened only once the texture has a surface to draw into, and it is
        // released when that surface goes away.
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (isOpenCamera) {
                    surfaceTexture = surface;
                    restartCamera();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The camera is released before the surface, so it stops drawing into the surface
                // before the surface is freed.
                releaseCamera();
                surface.release();
                surfaceTexture = null;
                // Returning false tells TextureView that the app releases the surface itself,
                // which the line above already did.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    // openCamera runs first so that updatePreviewLayout has stored the preview size before
    // applyPreviewSize reads it. An IOException is only logged, and applyPreviewSize still runs.
    public void restartCamera() {
        try {
            openCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
        previewView.applyPreviewSize();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame buffer is handed back at once. With buffered callbacks, the camera can deliver
        // the next frame only into a queued buffer.
        camera.addCallbackBuffer(data);
    }

    // Any camera that is already open is released first, so calling this again reopens the camera
    // rather than holding two.
    public void openCamera() throws IOException {
        if (camera != null) {
            releaseCamera();
        }
        try {
            // Camera.open() opens the first back-facing camera. If it throws, camera stays null
            // and the rest of the method is skipped.
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
        if (camera != null) {
            setupCameraParameters();
            // Only the "Nexus 5X" model gets a 270 degree rotation. Every other device gets 90.
            if ("Nexus 5X".equals(Build.MODEL)) {
                camera.setDisplayOrientation(270);
            } else {
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewTexture(surfaceTexture);
            // One frame at 1.5 bytes per pixel. At 640x480 that is 460800 bytes. The buffer is
            // sized after setupCameraParameters, so it uses the chosen preview size.
            byte[] buffer = new byte[videoWidth * videoHeight * 3 / 2];
            camera.addCallbackBuffer(buffer);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
        }

    }

    private void setupCameraParameters() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();

            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : previewSizes) {
                Log.d("supportPreviewSize","width :" + size.width  + "    height : " +  size.height  + "    rate  :" + (size.width * 1.0f / size.height));
            }
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            for (Camera.Size size : pictureSizes) {
                Log.d("supportPictureSize","width :" + size.width  + "    height : " +  size.height  + "    rate  :" + (size.width * 1.0f / size.height));
            }

            // The preview size must be at least 640 wide and the picture size at least 320 wide,
            // and both must be near 4:3.
            Camera.Size previewSize = chooseSize(previewSizes,4.0f / 3.0f,640);
            Camera.Size pictureSize = chooseSize(pictureSizes,4.0f / 3.0f,320);

            videoWidth = previewSize.width;
            videoHeight = previewSize.height;

            pictureWidth = pictureSize.width;
            pictureHeight = pictureSize.height;

            parameters.setPreviewSize(videoWidth, videoHeight);

            parameters.setPictureSize(pictureWidth, pictureHeight);

            // Continuous video focus is preferred and auto focus is the fallback. If neither is
            // supported, the focus mode is left unchanged.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // If setParameters throws, it is tried once more with the same parameters, and a
            // second failure is not caught here.
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                camera.setParameters(parameters);
            }
            // The camera's height is passed as the preview width and its width as the preview
            // height. That order fits the 90 or 270 degree display rotation set in openCamera.
            updatePreviewLayout(videoHeight, videoWidth);
        }
    }

    /**
     * @param choices  相机支持的size
     * @param ratio  比例
     * @param minWidth 最小的宽
     * @return Size 返回符合的Item，没有则返回最小的
     */
    public Camera.Size chooseSize(List<Camera.Size> choices,float ratio,int minWidth) {

        // Sorting reorders the caller's list in place, ascending by width only. Sizes with equal
        // widths keep their original relative order.
        Collections.sort(choices,new SizeComparator());

        int defaultIndex = 0;
        int chosenIndex = 0;

        // The first match is the narrowest size that is at least minWidth wide and near the ratio.
        // If nothing matches, chosenIndex stays 0, so the narrowest size overall is returned.
        for (Camera.Size size : choices) {
            if (size.width >= minWidth && isAspectMatch(size,ratio)) {
                chosenIndex = defaultIndex;
                break;
            }
            defaultIndex++;
        }
        if (chosenIndex == choices.size()) {
            chosenIndex = 0;
        }
        return choices.get(chosenIndex);
    }

    // The tolerance is 0.2 on width over height. Against 4:3 (about 1.333), 720x480 at 1.5 passes
    // and 1280x720 at about 1.778 fails.
    public boolean isAspectMatch(Camera.Size choice,float ratio) {
        return Math.abs((choice.width * 1.0f / choice.height) - ratio) < 0.2 ;
    }

    // The whole size of this layout becomes the preview view's size. The camera size is only
    // stored here and is applied later by applyPreviewSize.
    private void updatePreviewLayout(int width, int height) {
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();

        previewView.setViewSize(layoutWidth, layoutHeight);
        previewView.setPreviewWidth(width);
        previewView.setPreviewHeight(height);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            // Both preview callbacks are cleared before release, so no frame callback reaches a
            // released camera.
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
    }

    public void setRecordVideoFile(File recordVideoFile) {
        this.recordFile = recordVideoFile;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    /**
     * 比较器，按宽度升序排列
     */
    public class SizeComparator implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
            return compareSizes((Camera.Size)o1,(Camera.Size)o2);
        }

        /**
         * Despite the variable names, only the two widths are compared. Heights never affect the
         * order.
         */
        public int compareSizes(Camera.Size size1, Camera.Size size2) {
            int areaWidth = size1.width ;
            int areaHeight = size2.width ;
            return areaWidth == areaHeight ? 0 : areaWidth > areaHeight ? 1 : -1;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Resetting returns the recorder that reported the error to its initial state. Exceptions
        // thrown by the reset are only logged.
        if (mr != null) {
            try {
                mr.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showFocusIndicator(float x, float y) {
        if (focusView != null) {
            focusView.clearAnimation();
        }

        ImageView focusIndicator = new ImageView(context);
        // The indicator is 250 by 250 px, and the 125 px offsets below centre it on the touch
        // point.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(250, 250);

        focusIndicator.setLayoutParams(params);
        focusIndicator.setX(x - 125);
        focusIndicator.setY(y - 125);
        focusIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ugc_short_video_record_pic_foucs));

        focusView = focusIndicator;
        recorderLayout.addView(focusIndicator);

        // The indicator shrinks to half size about its own centre over one second. The overshoot
        // interpolator makes it pass that size and settle back.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each indicator removes itself when its animation ends, so repeated taps do not
                // leave views behind.
                recorderLayout.removeView(focusIndicator);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        focusIndicator.startAnimation(scaleAnimation);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // A tap does nothing while no camera is open. Focus areas and the indicator use
            // view-local coordinates.
            case MotionEvent.ACTION_DOWN:
                if (camera == null) {
                    break;
                }
                // The metering area is 1.5 times the size of the focus area, 300 units across
                // instead of 200, around the same point.
                Rect focusRect = calculateFocusRect(event.getX(), event.getY(),1f);
                Rect meteringRect = calculateFocusRect(event.getX(), event.getY(),1.5f);
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // An area is set only when the camera reports that it supports at least one, and
                // each area gets weight 600 on the 1 to 1000 scale.
                if (params.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<>();
                    focusAreas.add(new Camera.Area(focusRect, 600));
                    params.setFocusAreas(focusAreas);
                }

                if (params.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<>();
                    meteringAreas.add(new Camera.Area(meteringRect, 600));
                    params.setMeteringAreas(meteringAreas);
                }
                // Any focus already in progress is cancelled before the new areas are applied and
                // a new focus is started. The result goes to onAutoFocus.
                camera.cancelAutoFocus();
                camera.setParameters(params);
                camera.autoFocus(this);
                showFocusIndicator(event.getX(), event.getY());
                break;
        }
        return super.onTouchEvent(event);
    }

    // Maps a view point to a square area in camera coordinates (-1000..1000)
    private Rect calculateFocusRect(float x, float y, float coefficient) {
        // Side length in camera units: 200 for coefficient 1, 300 for 1.5.
        final int FOCUS_AREA_SIZE = Float.valueOf(200 * coefficient).intValue();
        // x is scaled from 0..previewWidth onto -1000..1000. The preview height is taken to be
        // previewWidth times 4/3. With previewWidth 1080, a tap at (540, 720) maps to a centre of
        // (0, 0), giving -100..100 on both axes at coefficient 1.
        int centerX = (int) (x / previewWidth * 2000 - 1000);
        int centerY = (int) (y / (previewWidth * (4.0f / 3.0f)) * 2000 - 1000);
        int left = clamp(centerX - FOCUS_AREA_SIZE / 2,-1000,1000 - FOCUS_AREA_SIZE);
        int top = clamp(centerY - FOCUS_AREA_SIZE / 2,-1000,1000 - FOCUS_AREA_SIZE);
        // left and top are clamped so the whole area stays in range. A centre of 1000 gives
        // 800..1000.
        int right = clamp(left + FOCUS_AREA_SIZE,-1000,1000);
        int bottom = clamp(FOCUS_AREA_SIZE + top,-1000,1000);
        RectF rectF = new RectF(left, top, right, bottom);
        // All four edges are already whole numbers, so rounding changes no value.
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    // Bounds are inclusive. A value above max returns max and one below min returns min. The max
    // test runs first.
    private int clamp(int x, int min, int max) {
        if(x > max) return max;
        if(x < min) return min;
        return x;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }
}
