/*
 * Shows a live camera preview for short-video recording through the legacy android.hardware.Camera
 * API, and turns taps into camera focus and metering areas. The inflated TextureView's surface
 * listener drives the camera's lifecycle: once the surface is available it is stored and
 * startCamera opens the camera, picks 16:9 preview and picture sizes, rotates the display and
 * starts the preview; once the surface is destroyed the camera is stopped and released. The sizes
 * chosen are kept in sizeConfig and handed to the preview view by applyPreviewLayout. Focus
 * mapping divides by previewWidth, so setPreviewWidth has to be called before the first tap.
 */
package com.dianping.video.shopshortvideo.view;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class VideoRecorderViewForOldCameraApi extends LinearLayout {

    /**
     * Null until createCamera opens it, and set back to null when the preview surface is
     * destroyed.
     */
    private Camera camera;
    private FrameLayout recorderLayout;
    private PreviewTextureView previewView;
    private SurfaceTexture surfaceTexture;
    /**
     * The most recent focus marker, kept only so its animation can be cleared when a new tap
     * arrives.
     */
    private View focusView;

    private MediaRecorder mediaRecorder = new MediaRecorder();
    private final CameraSizeConfig sizeConfig = new CameraSizeConfig();
    /**
     * Set from the result of startCamera and cleared when the surface is destroyed.
     */
    private boolean cameraReady = false;
    private File recordVideoFile = null;

    /**
     * Width in view pixels used to scale tap x, and through 16:9 also tap y, into camera area
     * units.
     */
    private int previewWidth;

    public VideoRecorderViewForOldCameraApi(Context context) {
        this(context, null);
    }

    public VideoRecorderViewForOldCameraApi(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The styled attributes seed the picture size (320x240 by default), and configureCamera
     * replaces it as soon as a camera is configured.
     */
    public VideoRecorderViewForOldCameraApi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ShortVideoRecorderView, defStyleAttr, 0);

        sizeConfig.pictureWidth = styledAttrs.getInteger(R.styleable.ShortVideoRecorderView_video_width, 320);
        sizeConfig.pictureHeight = styledAttrs.getInteger(R.styleable.ShortVideoRecorderView_video_height, 240);
        // A TypedArray must be recycled once its values have been read.
        styledAttrs.recycle();

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ugc_short_video_recorder_view, this);
        recorderLayout = (FrameLayout) findViewById(R.id.ugc_short_video_recorder_layout);
        previewView = (PreviewTextureView) findViewById(R.id.preview_view);
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Stored before startCamera because createCamera opens the camera but reports
                // failure while this is null.
                surfaceTexture = surface;
                startCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                cameraReady = false;
                // Returning false leaves the SurfaceTexture unreleased by the TextureView, so
                // releasing it is up to the caller.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * The layout is applied even when opening fails, so the preview view still gets the attribute
     * or default sizes; on success it runs a second time, since configureCamera already called it.
     */
    public boolean startCamera() {
        final boolean cameraCreated = createCamera();
        Log.d("initcamera","old camera api    "+cameraCreated);
        applyPreviewLayout();
        cameraReady = cameraCreated;
        return cameraCreated;
    }

    /**
     * Returns true only if the camera opened, a surface was present and the preview started; any
     * exception along the way is printed and yields false.
     */
    private boolean createCamera() {
        try {
            camera = Camera.open();
            if (camera != null && surfaceTexture != null) {
                configureCamera();
                // The display is rotated a quarter turn for portrait, and the one named model gets
                // 270 degrees instead of 90.
                if("Nexus 5X".equals(Build.MODEL)){
                    camera.setDisplayOrientation(270);
                }else {
                    camera.setDisplayOrientation(90);
                }

                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Every supported preview and picture size is logged with its ratio before the same rule picks
     * one of each.
     */
    private void configureCamera() {
        if (camera != null) {
            final Camera.Parameters params = camera.getParameters();
            final List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
            for (Camera.Size s : previewSizes){
                Log.d("supportPreviewSize", "width :" + s.width + "    height : " + s.height + "    rate  :" + ((s.width * 1.0f) / s.height));
            }
            final List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
            for (Camera.Size s : pictureSizes){
                Log.d("supportPictureSize", "width :" + s.width + "    height : " + s.height + "    rate  :" + ((s.width * 1.0f) / s.height));
            }
            // 16:9 sizes that are at least 1280 wide
            Camera.Size previewSize = selectPreviewSize(previewSizes, 1.7777778f, 1280);
            Camera.Size pictureSize = selectPreviewSize(pictureSizes, 1.7777778f, 1280);
            // These values overwrite the attribute sizes, and applyPreviewLayout reads the picture
            // dimensions from here.
            sizeConfig.previewWidth = previewSize.width;
            sizeConfig.previewHeight = previewSize.height;
            sizeConfig.pictureWidth = pictureSize.width;
            sizeConfig.pictureHeight = pictureSize.height;
            params.setPreviewSize(sizeConfig.previewWidth, sizeConfig.previewHeight);
            params.setPictureSize(sizeConfig.pictureWidth, sizeConfig.pictureHeight);
            // Autofocus mode
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // If the driver rejects this combination the exception is printed, and the preview
            // starts with the camera's previous parameters.
            try {
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyPreviewLayout();
        }
    }

    /**
     * getWidth and getHeight are 0 before the first layout pass. Picture width and height are
     * swapped because the display is rotated a quarter turn, so a 1920x1080 picture is passed as
     * 1080 wide and 1920 high.
     */
    private void applyPreviewLayout() {
        final int layoutWidth = getWidth();
        final int layoutHeight = getHeight();
        previewView.setViewSize(layoutWidth, layoutHeight);
        previewView.setPreviewWidth(sizeConfig.pictureHeight);
        previewView.setPreviewHeight(sizeConfig.pictureWidth);
        previewView.applyPreviewSize();
    }


    public void setRecordVideoFile(File recordVideoFile) {
        this.recordVideoFile = recordVideoFile;
    }

    /**
     * Only computeFocusRect reads this value; it should be the preview's on-screen width in
     * pixels.
     */
    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    /**
     * Mutable size holder shared by configureCamera and applyPreviewLayout.
     */
    private static class CameraSizeConfig {

        public int previewWidth = 640;
        public int previewHeight = 480;

        public int pictureWidth = 320;
        public int pictureHeight = 240;
    }

    /**
     * Requires min <= max. For example clamp(850, -1000, 800) gives 800 and clamp(-1200, -1000,
     * 800) gives -1000.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * The 250x250 marker is placed with its centre on the tap, shrinks to half size about that
     * centre over one second with an overshoot, and removes itself from the layout when the
     * animation ends.
     */
    private void showFocusIndicator(float x, float y) {
        if (focusView != null) {
            focusView.clearAnimation();
        }
        final ImageView imgView = new ImageView(getContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(250, 250);
        focusView = imgView;
        imgView.setLayoutParams(params);
        imgView.setX(x - 125);
        imgView.setY(y - 125);
        imgView.setImageDrawable(getResources().getDrawable(R.drawable.ugc_short_video_record_pic_foucs));
        recorderLayout.addView(imgView);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recorderLayout.removeView(imgView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgView.startAnimation(scaleAnimation);
    }

    /**
     * Maps a view point to the camera's -1000..1000 area space. The preview height is assumed to
     * be previewWidth*16/9, and setPreviewWidth must have been called first. Example: previewWidth
     * 1080 and x 540 give left 0, so a 200 area runs from -100 to 100.
     */
    private Rect computeFocusRect(float x, float y, float focusScale) {
        // A scale of 1 gives a 200-unit area and 1.5 gives 300, out of the 2000-unit span.
        final int focusAreaSize = Float.valueOf(200f * focusScale).intValue();
        int left = (int) (x / previewWidth * 2000f - 1000f);
        int top = (int) (y / (previewWidth * 1.7777778f) * 2000f - 1000f);
        // left is clamped so the whole area stays in range, so near an edge the area shifts inward.
        // For example, left 950 gives 850, which is clamped to 800, so right is 1000.
        left = clamp(left - focusAreaSize / 2, -1000, 1000 - focusAreaSize);
        top = clamp(top - focusAreaSize / 2, -1000, 1000 - focusAreaSize);

        // Because left and top are already clamped to at most 1000 minus the size, right and
        // bottom can reach 1000 but never exceed it.
        final int right = clamp(left + focusAreaSize, -1000, 1000);
        final int bottom = clamp(top + focusAreaSize, -1000, 1000);
        RectF rectF = new RectF(left, top, right, bottom);
        Rect rect = new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
        return rect;
    }

    /**
     * Only ACTION_DOWN is acted on, so one tap sets the areas, starts a single autofocus pass and
     * shows the marker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (camera != null) {
                // View-local getX/getY feed both the camera areas and the marker.
                final Rect focusRect = computeFocusRect(event.getX(), event.getY(), 1f);
                final Rect meteringRect = computeFocusRect(event.getX(), event.getY(), 1.5f);
                final Camera.Parameters parameters = camera.getParameters();
                // The mode is switched to auto for the autoFocus call and stays auto after it,
                // replacing the continuous mode chosen in configureCamera.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // Areas are set only when the driver reports support for at least one; 600 is the
                // weight within the 1 to 1000 range.
                if (parameters.getMaxNumFocusAreas() > 0) {
                    final List<Camera.Area> focusAreas = new ArrayList<>();
                    focusAreas.add(new Camera.Area(focusRect, 600));
                    parameters.setFocusAreas(focusAreas);
                }
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    final List<Camera.Area> meteringAreas = new ArrayList<>();
                    meteringAreas.add(new Camera.Area(meteringRect, 600));
                    parameters.setMeteringAreas(meteringAreas);
                }
                // Any focus pass still running is cancelled before the new areas are applied, and
                // null means no callback on completion.
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                camera.autoFocus(null);
            }
            // The marker appears even when no camera is open.
            showFocusIndicator(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    /**
     * The list is sorted in place by ascending width, and the first size at least maxLengthLimit
     * wide whose ratio is within 0.2 of the target is returned; if none qualifies, the narrowest
     * size is returned. For example, with widths 640x480, 1280x960, 1280x720 and 1920x1080 and a
     * limit of 1280, 1280x960 fails the ratio test and 1280x720 is returned. An empty list throws
     * IndexOutOfBoundsException.
     */
    private static Camera.Size selectPreviewSize(List<Camera.Size> sizes, float ratio, int maxLengthLimit) {
        Collections.sort(sizes, new SizeComparator());
        int index = 0;
        for (Camera.Size size : sizes) {
            if (size.width >= maxLengthLimit && matchesAspectRatio(size, ratio)) {
                return size;
            }
            ++index;
        }
        return sizes.get(0);
    }


    private static class SizeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
        }

        /**
         * 将摄像头返回的Size按照从小到大的顺序排列
         */
        public int compareSizes(Camera.Size size1, Camera.Size size2) {
            // Height is ignored, so sizes of equal width count as equal, and the stable sort keeps
            // the driver's order among them.
            if (size1.width == size2.width) {
                return 0;
            }
            if (size1.width > size2.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * The tolerance is an absolute difference of 0.2. Against 1.778, a 16:10 size (1.6) passes and
     * a 4:3 size (1.333) fails.
     */
    private static boolean matchesAspectRatio(Camera.Size size,float ratio) {
        return Math.abs(((float) size.width) / size.height - ratio) < 0.2;
    }

}
