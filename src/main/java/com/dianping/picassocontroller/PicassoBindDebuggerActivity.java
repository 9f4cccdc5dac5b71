/*
 * Binds the debugger to an address taken from the launching intent, then finishes at once without
 * showing anything.
 */
package com.dianping.picassocontroller;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.picassocontroller.debug.DebuggerManager;

/**
 * 设置绑定IP debug 活动
 */
public class PicassoBindDebuggerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String ip = getParam("ip");
        if (!TextUtils.isEmpty(ip)) {
            DebuggerManager.getInstance(getApplicationContext()).bind(ip);
        }
        finish();
    }

    protected String getParam(String key) {
        // An extra is preferred. When it is missing or empty, the same key is read from the URI
        // query, and null is returned if neither has it.
        String value = getIntent().getStringExtra(key);
        if (TextUtils.isEmpty(value)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                value = uri.getQueryParameter(key);
            }
        }
        return value;
    }

}
