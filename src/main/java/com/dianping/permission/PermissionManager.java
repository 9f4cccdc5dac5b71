package com.dianping.permission;

import android.Manifest;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.util.PermissionCheckHelper;

/**
 * Reading the phone's storage (the local videos and photos): whether the app may, and asking the
 * user through PermissionCheckHelper.
 */
public class PermissionManager {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionManager() {
    }

    public static boolean hasPermission() {
        return PermissionCheckHelper.isPermissionGranted(BasicApplication.getInstance(), STORAGE[0]);
    }

    public static void requestPermission(PermissionCheckHelper.PermissionCallback callback) {
        PermissionCheckHelper.instance().requestPermissions(BasicApplication.getInstance(), 1, STORAGE,
                new String[]{"需要读取手机存储，才能选择本地视频"}, callback);
    }
}
