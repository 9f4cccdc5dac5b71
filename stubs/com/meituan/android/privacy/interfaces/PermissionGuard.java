// Stand-in for the privacy SDK (not available): answers and requests permissions by the SDK's
// permission ids ("Camera", "Locate.once", ...), mapped to Android permissions. Results: 2
// granted, -7 denied, -4 unknown id, -1 no context.
package com.meituan.android.privacy.interfaces;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionGuard {

    public static final int GRANTED = 2;
    public static final int DENIED = -7;
    public static final int UNKNOWN_PERMISSION = -4;
    public static final int NO_CONTEXT = -1;

    private static final String FRAGMENT_TAG = "privacy_permission_request";

    PermissionGuard() {
    }

    /**
     * Granted when any of the Android permissions behind the id is held. token is the caller's
     * scene token; it does not change the answer.
     */
    public int checkPermission(Context context, String permissionId, String token) {
        if (context == null) {
            return NO_CONTEXT;
        }
        String[] permissions = androidPermissions(permissionId);
        if (permissions == null) {
            return UNKNOWN_PERMISSION;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return GRANTED;
            }
        }
        return DENIED;
    }

    /**
     * Answers at once when granted or impossible to ask; otherwise asks the user through the
     * activity and answers when the user has decided.
     */
    public void requestPermission(Activity activity, String permissionId, String token, d callback) {
        int current = checkPermission(activity, permissionId, token);
        if (current == GRANTED || current == UNKNOWN_PERMISSION || current == NO_CONTEXT
                || activity.isFinishing()) {
            if (callback != null) {
                callback.onResult(permissionId, current);
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissionId = permissionId;
        fragment.permissions = androidPermissions(permissionId);
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    static String[] androidPermissions(String permissionId) {
        if (permissionId == null) {
            return null;
        }
        if (permissionId.startsWith("android.permission.")) {
            return new String[]{permissionId};
        }
        switch (permissionId) {
            case "Camera":
                return new String[]{Manifest.permission.CAMERA};
            case "Locate.once":
            case "Locate.continuous":
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case "Microphone":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case "Storage":
            case "Storage.read":
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case "Storage.write":
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case "Phone.read":
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case "Contacts.read":
                return new String[]{Manifest.permission.READ_CONTACTS};
            case "BlueTooth":
                return new String[]{Build.VERSION.SDK_INT >= 31 ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH};
            case "BlueTooth.admin":
                return new String[]{Build.VERSION.SDK_INT >= 31 ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.BLUETOOTH_ADMIN};
            default:
                return null;
        }
    }

    /**
     * Headless fragment that asks for the permissions and hands the user's answer back.
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5052;

        String permissionId;
        String[] permissions;
        d callback;

        public RequestFragment() {
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the system without its request: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = false;
            for (int result : grantResults) {
                granted |= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onResult(permissionId, granted ? GRANTED : DENIED);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
