package com.dianping.photo.picker;

import android.content.Intent;
import android.os.Bundle;

/**
 * How the photo picker takes a new photo: cameraMode 1 uses the app's own camera screen, with
 * cameraParams {style (0 landscape, 1 portrait), title, ratio, hasBorder}; any other mode the
 * system camera. Read from the picker's extras of the same names.
 */
public class PhotoPickerParams {

    public final int cameraMode;
    public final Bundle cameraParams;

    public PhotoPickerParams(Intent intent) {
        cameraMode = intent.getIntExtra("cameraMode", 0);
        cameraParams = intent.getBundleExtra("cameraParams");
    }
}
