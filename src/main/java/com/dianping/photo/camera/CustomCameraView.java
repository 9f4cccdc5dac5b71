/*
 * Runs a back-camera preview on this surface and saves a cropped photo. Surface callbacks drive
 * the camera's lifecycle: surfaceCreated opens the camera and attaches the preview, surfaceChanged
 * sets sizes and focus mode and starts the preview, and surfaceDestroyed releases it. takePicture
 * is accepted only while canTakePicture is true; the flag is set when the preview starts and after
 * each picture is handled. The picture callback crops the JPEG to the CameraTopRectView rectangle,
 * scaled from view pixels to bitmap pixels, and writes it to external storage. focusAt maps a
 * screen touch to a one-shot focus area.
 */
package com.dianping.photo.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.dianping.base.util.BitmapUtils;
import com.dianping.photo.util.ScreenUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义拍照view
 */
public class CustomCameraView extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback {

    // 支持拍照的标志，由于在takepicture的时候要检测此标志，所以也是否可以拍照的标志
    private boolean canTakePicture = false;

    private Context context;

    private Camera camera;

    private SurfaceHolder holder;

    // 带图框的view，用来标识区域
    private CameraTopRectView topRectView;

    /**
     * Only PORTRAIT and LANDSCAPE are acted on: this value picks the display rotation in
     * configureCamera and, when cropping, whether the bitmap is rotated and which view side
     * divides which bitmap side.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Set through setViewSize before the surface changes; the width and height give the aspect
     * ratio for choosing camera sizes and divide the bitmap sides when cropping, so both should be
     * non-zero by then.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * Stored by takePicture just before each capture and called once per picture from the
     * callback's finally block.
     */
    private PictureSaveCallback saveCallback;

    /**
     * 拍照并保存文件的回调
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        // Set to the new file when external storage is mounted, and to null when no picture was
        // saved.
        String picturePath;

        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = null;
            topRectView.draw(new Canvas()); // 有点黑科技的成分
            BufferedOutputStream bos = null;

            try {
                // If decoding throws, bitmap stays null and the catch clears picturePath; the
                // finally block still restarts the preview and reports.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Each capture gets a file named by the current time in milliseconds under
                    // DCIM/Camera; parent directories are created when they are missing.
                    picturePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera"
                            + File.separator + System.currentTimeMillis() + ".jpeg";
                    File myCaptureFile = new File(picturePath);
                    if (!myCaptureFile.exists()) {
                        myCaptureFile.getParentFile().mkdirs();
                        myCaptureFile.createNewFile();
                    }

                    bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

                    // Scale factors map top-rect view coordinates to bitmap pixels; for example, a
                    // 3000x4000 portrait bitmap in a 1080x1440 view gives scaleX = scaleY ≈ 2.78,
                    // so a rect left of 100 becomes pixel 277.
                    float scaleY, scaleX;
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 旋转90度，注意旋转过之后，尺寸要颠倒
                        bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
                        // After a 90-degree rotation the bitmap's height lies along the view's
                        // width, so the divisors swap; a 4000x3000 frame rotated to 3000x4000 in a
                        // view 1440 wide and 1080 high gives scaleY = 4000/1440 and scaleX =
                        // 3000/1080.
                        scaleY = (float) bitmap.getHeight() / viewWidth;
                        scaleX = (float) bitmap.getWidth() / viewHeight;

                    } else {
                        scaleY = (float) bitmap.getHeight() / viewHeight;
                        scaleX = (float) bitmap.getWidth() / viewWidth;
                    }

                    // 根据缩放比例从原图生成新的图
                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap,
                            (int) (topRectView.getRectLeft() * scaleX),
                            (int) (topRectView.getRectTop() * scaleY),
                            (int) ((topRectView.getRectRight() - topRectView.getRectLeft()) * scaleX),
                            (int) ((topRectView.getRectBottom() - topRectView.getRectTop()) * scaleY));

                    // 产生图片文件
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                } else {
                    // Without mounted storage no file is written and a toast is shown, but the
                    // finally block still restarts the preview and reports the bitmap with a null
                    // path.
                    picturePath = null;
                    Toast toast = Toast.makeText(context, "没有检测到内存卡", Toast.LENGTH_SHORT);
                    toast.show();

                }
            } catch (Exception e) {
                picturePath = null;
                e.printStackTrace();
            } finally {
                // close sits in an inner finally so it runs even if flush throws; a failure in
                // either one clears the path.
                try {
                    if (bos != null) {
                        try {
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                    }
                } catch (IOException e) {
                    picturePath = null;
                    e.printStackTrace();
                }

                // 重新启动预览
                CustomCameraView.this.camera.stopPreview();
                // Runs after every capture, whether it succeeded or failed, so the preview resumes
                // and the next takePicture call is accepted.
                CustomCameraView.this.camera.startPreview();

                CustomCameraView.this.canTakePicture = true; // 支持拍照
                // The callback gets the full decoded bitmap (rotated in landscape), not the
                // cropped one, together with the saved path or null.
                saveCallback.onPictureSaved(bitmap, picturePath);

            }

        }
    };

    private void initHolder() {
        holder = this.getHolder();
        // Registering this view as the holder's callback is what makes surfaceCreated,
        // surfaceChanged and surfaceDestroyed run.
        holder.addCallback(this);
    }

    interface FocusCallback {
        /**
         * focus完成
         */
        void onFocusComplete();
    }

    public CustomCameraView(Context context) {
        this(context, null);
    }

    public CustomCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initHolder();
    }

    public void setCameraTopRectView(CameraTopRectView topRectView) {
        this.topRectView = topRectView;
    }

    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            try {
                // openCamera catches its own failure, leaving camera null; setPreviewDisplay then
                // throws, the catch below absorbs it, and the later callbacks do nothing because
                // they check for null.
                openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                SurfaceHolder viewHolder = surfaceHolder;
                if (viewHolder == null) {
                    viewHolder = getHolder();
                }

                camera.setPreviewDisplay(viewHolder);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera != null) {
            // Uses the size set by setViewSize, not the w and h from the surface.
            configureCamera(camera, this.viewWidth, this.viewHeight);
            camera.startPreview();
            this.canTakePicture = true; // 设置拍照标志
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets the next surfaceCreated open a fresh camera.
            camera = null;
            holder = null;
        }
    }

    public void onAutoFocus(boolean flag, Camera camera) {
        if (flag) {
            System.out.println(flag);
        }
    }

    /**
     * 重新设置camera
     */
    private void configureCamera(Camera camera, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();

        // Picture and preview sizes are each picked separately by CameraSizeHelper from the
        // supported lists, given 1000 and the view's aspect ratio; as a float division, a zero
        // height gives Infinity or NaN here.
        Camera.Size strSize = CameraSizeHelper.getInstance().getBestSize(parameters.getSupportedPictureSizes(), 1000, (float) width / height);
        Camera.Size psize = CameraSizeHelper.getInstance().getBestSize(parameters.getSupportedPreviewSizes(), 1000, (float) width / height);
        parameters.setPictureSize(strSize.width, strSize.height);
        parameters.setPreviewSize(psize.width, psize.height);
        parameters.setJpegQuality(100);

        // 连续自动对焦
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Portrait uses no rotation and landscape turns the preview 90 degrees; any other value
        // leaves the display orientation unchanged.
        if (this.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(0);
        }

        else if (this.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            camera.setDisplayOrientation(90); // 预览图像顺时针旋转90度
        }

        // Sizes, JPEG quality and focus mode all go to the camera in this one call.
        camera.setParameters(parameters);
    }

    public void takePicture(PictureSaveCallback callback) {
        // Ignored when no camera is open or a capture is in progress; clearing the flag right
        // after the call drops repeated taps until onPictureTaken sets it again.
        if (null != camera && this.canTakePicture) {
            this.saveCallback = callback;
            camera.takePicture(null, null, pictureCallback);
            this.canTakePicture = false;
        }
    }

    @Override
    protected void  onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void openCamera(int cameraId) {
        try {
            camera = Camera.open(cameraId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 点击屏幕指定地方
     * @param context context
     * @param x x坐标
     * @param y y坐标
     * @param callback focus完成后回调
     */
    public void focusAt(final Context context, final float x, final float y, final FocusCallback callback) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            Rect focusRect = calculateFocusArea(x, y, 1f, context);
            // Any focus still running is cancelled before the new area is applied.
            camera.cancelAutoFocus();
            // If the camera reports no focus areas, or setting up the focus throws,
            // onFocusComplete is called at once, so the caller is always notified.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                // Camera.Area weights range from 1 to 1000; this single area uses 800.
                focusAreas.add(new Camera.Area(focusRect, 800));
                parameters.setFocusAreas(focusAreas);
                final String originalFocusMode = parameters.getFocusMode(); //get previous focus mode
                try {
                    // Focus areas take effect through a one-shot autoFocus in AUTO mode; the mode
                    // read just above is put back in the callback.
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(parameters);
                    camera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                            if (success) {
                                Camera.Parameters parameters = camera.getParameters();
                                // The previous focus mode is restored after each focus
                                // attempt.
                                parameters.setFocusMode(originalFocusMode);
                                camera.setParameters(parameters);
                                callback.onFocusComplete();

                            } else {
                                // A failed focus ends this attempt as well; another tap focuses
                                // again.
                                Camera.Parameters parameters = camera.getParameters();
                                parameters.setFocusMode(originalFocusMode);
                                camera.setParameters(parameters);
                                callback.onFocusComplete();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("camera_dev", "autoFocus fail");
                    callback.onFocusComplete();
                }
            } else {
                Log.i("camera_dev", "focus areas not supported");
                callback.onFocusComplete();
            }
        }
    }

    /**
     * Convert touch position x:y to {@link Camera.Area} position -1000:-1000 to 1000:1000.
     */
    private static Rect calculateFocusArea(float x, float y, float weight, Context context) {
        // Maps a touch to the -1000..1000 focus grid using the screen size, so x and y must be
        // screen coordinates. Example: a 1080-pixel-wide screen and x = 540 give centerX = 0, and
        // with w = 300, left = -150 and right = 150.
        int w = (int) (300 * weight);
        int centerX = (int) ((x / ScreenUtils.getScreenWidth(context)) * 2000 - 1000);
        int centerY = (int) ((y / ScreenUtils.getScreenHeight(context)) * 2000 - 1000);
        // Clamping keeps the whole square inside the grid: x = 1080 gives centerX = 1000, so left
        // is clamped to 700 and right is 1000.
        int left = clamp(centerX - w / 2, -1000, 1000 - w);
        int top = clamp(centerY - w / 2, -1000, 1000 - w);
        RectF rect = new RectF(left, top, left + w, top + w);
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right),
                Math.round(rect.bottom));
    }

    /**
     * max is checked first, so if min were greater than max the result would be max.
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

}
