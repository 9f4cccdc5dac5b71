package com.dianping.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.dianping.util.PermissionCheckHelper;

/**
 * A screen without a face that shows the system permission dialog for the requests queued in
 * PermissionCheckHelper, one after the other, and reports each request's codes to its callback.
 */
public class PermissionHandlerActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    private PermissionRequestInfo request;
    private String[] messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNext();
    }

    private void requestNext() {
        request = PermissionCheckHelper.getInstance().takeNextRequest(this);
        if (request == null) {
            finish();
            return;
        }
        String[] permissions = request.getPermissionNames(-1);
        messages = request.getMessages(permissions);
        PermissionConfig.logPermissionRequest(PermissionHandlerActivity.class, request, true);
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (request == null) {
            return;
        }
        // The dialog was counted when the request was taken; a denial only keeps code -1.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            request.updatePermission(permissions[i], i < messages.length ? messages[i] : "",
                    grantResults[i] == PackageManager.PERMISSION_GRANTED ? 0 : -1, false);
        }
        request.notifyCallback(10);
        requestNext();
    }
}
