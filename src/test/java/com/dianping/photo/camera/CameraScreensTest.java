package com.dianping.photo.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.dianping.kmm.TestSupport;
import com.dianping.photo.PhotoFiles;
import com.jla.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The custom capture screens: a shot is cropped to the box, saved as a JPEG and returned as IMG_PATH. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegCameraShadow.class)
public class CameraScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A single back-facing camera with id 0 is registered so the screens have a camera to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Saved shots go under this folder; the second test deletes it to check that saving still
        // works.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The shot is 640x480; the expected saved sizes are either that or derived from its
        // upright 480x640.
        JpegCameraShadow.jpeg = jpeg.toByteArray();
    }

    /** Starts the screen that the route opens, with the camera surface ready. */
    private static Activity open(String route, Bundle camera) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route)).putExtra("camera", camera);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Setting the resolved class name lets Robolectric build the activity from the same intent
        // that carries the camera bundle.
        intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), intent).setup().get();
        CustomCameraView view = (CustomCameraView) activity.findViewById(R.id.cameraSurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        // The fake holder does not call its callbacks by itself, so each registered callback gets
        // surfaceCreated and then surfaceChanged at the view's current size.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Bundle camera(String title, double ratio, boolean border) {
        // The screens read these three options; with hasBorder false the whole shot is kept, as
        // the third test checks.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putDouble("ratio", ratio);
        bundle.putBoolean("hasBorder", border);
        return bundle;
    }

    @Test
    public void portraitShotIsCroppedToTheBoxAndReturned() throws Exception {
        Activity activity = open("jla://customverticalcamera", camera("请拍摄营业执照", 0.75, true));
        assertTrue(PhotoFiles.texts(activity.getWindow().getDecorView()).contains("请拍摄营业执照"));
        CameraTopRectView box = (CameraTopRectView) activity.findViewById(R.id.rectOnCamera);
        int screenW = activity.getResources().getDisplayMetrics().widthPixels;
        int screenH = activity.getResources().getDisplayMetrics().heightPixels;

        // a tap focuses there once; a failed focus ends the run
        JpegCameraShadow.focusAttempts = 0;
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screenW / 2f, screenH / 2f, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, JpegCameraShadow.focusAttempts);

        // The first takePic captures and shows the still with the retake button; the second,
        // below, saves it and returns the path.
        activity.findViewById(R.id.takePic).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previewImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rephotoButton).getVisibility());

        activity.findViewById(R.id.takePic).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("IMG_PATH");
        assertTrue(path.endsWith(".jpeg") && path.contains("/DCIM/Camera/"));
        // the portrait screen turns the 640x480 shot upright (480x640) and scales the box by it
        int width = (int) ((box.getRectRight() - box.getRectLeft()) * (480f / screenW));
        int height = (int) ((box.getRectBottom() - box.getRectTop()) * (640f / screenH));
        assertArrayEquals(new int[]{width, height}, PhotoFiles.size(path));
    }

    @Test
    public void aShotIsSavedWhenTheCameraFolderDoesNotExistYet() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The folder's files are removed first because File.delete only removes an empty
        // directory.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        assertTrue(folder.delete());
        // With the folder gone, the returned path must still exist afterwards. A horizontal screen
        // with no border keeps the full 640x480.
        Activity activity = open("jla://customhorizontalcamera", camera("", 1.5, false));
        activity.findViewById(R.id.takePic).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.takePic).performClick();
        String path = shadowOf(activity).getResultIntent().getStringExtra("IMG_PATH");
        assertTrue(path, new File(path).exists());
        assertArrayEquals(new int[]{640, 480}, PhotoFiles.size(path));
    }

    @Test
    public void withoutBorderTheWholeShotIsKeptAndRetakeOrCancelReturnsNothing() throws Exception {
        Activity activity = open("jla://customhorizontalcamera", camera("", 1.5, false));
        activity.findViewById(R.id.takePic).performClick();
        ShadowLooper.idleMainLooper();
        // Retake hides the preview image and shows the camera surface again, ready for a new
        // capture.
        activity.findViewById(R.id.rephotoButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraSurfaceView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.previewImage).getVisibility());

        activity.findViewById(R.id.takePic).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.takePic).performClick();
        String path = shadowOf(activity).getResultIntent().getStringExtra("IMG_PATH");
        assertArrayEquals(new int[]{640, 480}, PhotoFiles.size(path));

        // A fresh screen, this time with a border, is cancelled before any capture: it finishes
        // with RESULT_CANCELED and no result intent.
        Activity cancelled = open("jla://customhorizontalcamera", camera("", 1.5, true));
        cancelled.findViewById(R.id.cancel_button).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
