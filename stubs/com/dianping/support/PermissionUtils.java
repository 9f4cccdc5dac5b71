// Stand-in for the support SDK's permission shortcuts (not available): the camera permission of
// the running app, asked through the app's PermissionCheckHelper.
package com.dianping.support;

import android.Manifest;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.util.PermissionCheckHelper;

public final class PermissionUtils {

    private static final int REQUEST_CAMERA = 0x63;

    private PermissionUtils() {
    }

    public static boolean hasCameraPermission() {
        return PermissionCheckHelper.hasPermission(BasicApplication.getInstance(), Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(PermissionCheckHelper.PermissionCallback callback) {
        PermissionCheckHelper.instance().requestPermissions(BasicApplication.getInstance(), REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new String[]{"扫码需要使用相机"}, callback);
    }
}
