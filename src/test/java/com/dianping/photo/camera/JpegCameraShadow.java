package com.dianping.photo.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera hardware of the tests: a shot hands the JPEG callback the picture the test set, after
 * the call returns (as the hardware does).
 */
@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {

    static byte[] jpeg;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        new Handler(Looper.getMainLooper()).post(() -> jpegCallback.onPictureTaken(jpeg, camera));
    }
}
