/*
 * Opens the link carried by a push message and closes itself without showing any UI. onCreate
 * reads jumpUrl and msgId from the Intent extras, marks that message read through PushSdkHelper,
 * starts an ACTION_VIEW Intent for the URL, then finishes.
 */
package com.dianping.kmm.base.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dianping.kmm.base.push.PushSdkHelper;

public class NotifyActivity extends AppCompatActivity {
    private String logTag = NotifyActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            String jumpUrl  = bundle.getString("jumpUrl");
            String msgId = bundle.getString("msgId");
            //标记已读
            PushSdkHelper.markMessageRead(this,msgId);
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
            startActivity(intent1);
        } catch (Exception e) {
            // Any failure, such as missing extras or no handler for the URL, is only logged; the
            // activity still finishes below.
            Log.e(logTag, e.getMessage());
        }

        super.onCreate(savedInstanceState);
        finish();
    }
}
