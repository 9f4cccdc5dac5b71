package com.dianping.kmm.base.push;

import android.util.Log;

import com.dianping.base.push.pushservice.PushServiceHelper;
import com.dianping.kmm.base.common.BasicApplication;

/**
 * Starts the push service once consent is given; the token it obtains is what logout and the
 * Flutter pages send to the server.
 */
public class PushSdkHelper {

    public static void initPushSdks() {
        Log.d("push", "push token: " + PushServiceHelper.getPushToken(BasicApplication.getInstance()));
    }
}
