package com.dianping.kmm.base.push;

import android.content.Context;
import android.util.Log;

import com.dianping.base.push.pushservice.PushHelper;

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

    /**
     * Tells the push service that the user opened the message with this id.
     */
    public static void markMessageRead(Context context, String msgId) {
        PushHelper.markMessageRead(context, msgId);
    }
}
