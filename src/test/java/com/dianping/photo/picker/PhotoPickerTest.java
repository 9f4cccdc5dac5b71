/*
 * Each test writes JPEG files with PhotoFiles, adds them to the fake media store, opens the picker
 * through its deep link, clicks grid views and reads the result intent the picker finishes with.
 * Grid child 0 is the camera tile and photo n sits at child n + 1, and pick depends on this.
 * Results come back under "arrayPhotos" as ShopImageData parcels holding a path and a rotation
 * degree.
 */
package com.dianping.photo.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.dianping.kmm.TestSupport;
import com.dianping.photo.PhotoFiles;
import com.dianping.photo.ShopImageData;
import com.jla.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The photo picker at jla://uploadphotogalleryalbumpicture: picks within the limit, captures, EXIF rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The photo list is static and survives between tests, so it is emptied before the
        // provider is registered under the media store authority.
        FakeMediaStore.photos.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // The picker is given mounted external storage, and the test photos are written to its
        // Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
    }

    /**
     * Writes a JPEG of the given size and EXIF rotation, then appends its path to the store, so
     * photos added earlier appear earlier in the grid.
     */
    private String photo(String name, int width, int height, int degree) throws Exception {
        String path = PhotoFiles.jpeg(new File(dir, name), width, height, degree).getAbsolutePath();
        FakeMediaStore.photos.add(path);
        return path;
    }

    /**
     * Checks that the deep link resolves to SelectPhotoActivity through the manifest before
     * building it, then idles the main looper so work posted during setup has run before views are
     * read.
     */
    static SelectPhotoActivity openPicker(Intent extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://uploadphotogalleryalbumpicture")).putExtras(extras);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SelectPhotoActivity.class.getName(), info.activityInfo.name);
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void pick(SelectPhotoActivity activity, int index) {
        GridPhotoView grid = (GridPhotoView) activity.findViewById(R.id.photo_browser);
        // Offset by one to skip the camera tile; the click goes to the item's select box, not to
        // the item itself.
        grid.getChildAt(index + 1).findViewById(R.id.photo_select).performClick();
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ShopImageData> result(Activity activity) {
        // Asserting the finish and RESULT_OK first makes a missing result fail here instead of
        // surfacing later as a null.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableArrayListExtra("arrayPhotos");
    }

    @Test
    public void picksUpToTheLimitAndReturnsThemWithTheirRotation() throws Exception {
        String first = photo("a.jpg", 200, 200, 0);
        String turned = photo("b.jpg", 300, 200, 90);
        // At 50×50 this photo is under the 100-pixel minimum on both sides, so picking index 2
        // only shows a toast and counts nothing.
        photo("tiny.jpg", 50, 50, 0);
        photo("c.jpg", 200, 200, 0);
        // MaxNum sets the pick limit to 2; with nothing picked yet, preview stays disabled.
        SelectPhotoActivity activity = openPicker(new Intent().putExtra("MaxNum", 2));
        assertFalse(activity.findViewById(R.id.preview).isEnabled());

        pick(activity, 2);
        assertEquals("照片太小，请选择宽高都不小于100像素的照片", ShadowToast.getTextOfLatestToast());
        pick(activity, 0);
        pick(activity, 1);
        assertTrue(activity.findViewById(R.id.preview).isEnabled());
        // Index 3 would be a third pick, one more than MaxNum allows, so it is refused with the
        // limit toast.
        pick(activity, 3);
        assertEquals("最多只能选择2张照片", ShadowToast.getTextOfLatestToast());

        // Results follow pick order: a.jpg, then b.jpg, whose EXIF rotation of 90 is reported as
        // its degree.
        PhotoFiles.tap(activity.getWindow().getDecorView(), "完成");
        ArrayList<ShopImageData> picked = result(activity);
        assertEquals(2, picked.size());
        assertEquals(first, picked.get(0).path);
        assertEquals(0, picked.get(0).degree);
        assertEquals(turned, picked.get(1).path);
        assertEquals(90, picked.get(1).degree);
    }

    @Test
    public void aSystemCameraPhotoIsTurnedUprightAndReturnedAtOnce() throws Exception {
        photo("a.jpg", 200, 200, 0);
        SelectPhotoActivity activity = openPicker(new Intent());
        ((GridPhotoView) activity.findViewById(R.id.photo_browser)).getChildAt(0).performClick();
        // The camera tile starts the system capture intent; the fragment has already chosen
        // photoPath and inserted it into the store, which puts it at the head of photos.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        SelectPhotoFragment fragment = (SelectPhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.photo_select_container);
        String taken = fragment.photoPath;
        assertEquals(taken, FakeMediaStore.photos.get(0));

        // Writes what the camera would have saved to that path: a 300×200 photo rotated 90
        // degrees.
        PhotoFiles.jpeg(new File(taken), 300, 200, 90);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        ArrayList<ShopImageData> picked = result(activity);
        assertEquals(taken, picked.get(0).path);
        // The picker returns the photo with degree 0, and PhotoFiles.size then reports {100, 150},
        // so the file on disk is no longer the 300×200 photo that was written.
        assertEquals(0, picked.get(0).degree);
        assertArrayEquals(new int[]{100, 150}, PhotoFiles.size(taken));
    }

    @Test
    public void theCustomCameraIsOpenedByItsStyleAndItsPhotoReturned() throws Exception {
        // Style 1 selects the vertical custom camera; the bundle is passed on under "camera" and
        // keeps its title.
        Bundle portrait = new Bundle();
        portrait.putInt("style", 1);
        portrait.putString("title", "门头照");
        SelectPhotoActivity activity = openPicker(new Intent().putExtra("cameraMode", 1).putExtra("cameraParams", portrait));
        ((GridPhotoView) activity.findViewById(R.id.photo_browser)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.parse("jla://customverticalcamera"), camera.intent.getData());
        assertEquals("门头照", camera.intent.getBundleExtra("camera").getString("title"));

        String shot = PhotoFiles.jpeg(new File(dir, "shot.jpeg"), 200, 300, 0).getAbsolutePath();
        // The custom camera reports its file under IMG_PATH, and the picker returns that path as
        // its only result.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", shot));
        assertEquals(shot, result(activity).get(0).path);

        // Style 2 matches no camera, so tapping the camera tile only shows the camera-parameter
        // error toast.
        Bundle unknown = new Bundle();
        unknown.putInt("style", 2);
        SelectPhotoActivity other = openPicker(new Intent().putExtra("cameraMode", 1).putExtra("cameraParams", unknown));
        ((GridPhotoView) other.findViewById(R.id.photo_browser)).getChildAt(0).performClick();
        assertEquals("相机参数错误", ShadowToast.getTextOfLatestToast());
    }
}
