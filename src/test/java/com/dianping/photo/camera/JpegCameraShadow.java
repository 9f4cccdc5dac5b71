package com.dianping.photo.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera hardware of the tests: a shot hands the JPEG callback the picture the test set, after
 * the call returns (as the hardware does); it focuses on areas, and focusing fails.
 */
@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {

    static byte[] jpeg;

    @RealObject
    private Camera camera;

    /** Focus runs asked for; only the first is answered, and it fails (as in the dark). */
    static int focusAttempts;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        Shadow.<ShadowCamera.ShadowParameters>extract(parameters).setMaxNumFocusAreas(1);
        return parameters;
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        if (focusAttempts++ == 0) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(false, camera));
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        new Handler(Looper.getMainLooper()).post(() -> jpegCallback.onPictureTaken(jpeg, camera));
    }
}
