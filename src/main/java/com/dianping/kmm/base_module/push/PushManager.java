package com.dianping.kmm.base_module.push;

import android.content.Context;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.push.MobilePushHelpManager;

/**
 * Push of the old shell. When the push SDK announces a (new) device token while an account is
 * signed in, push is bound to that account again, so messages for it reach this device.
 */
public class PushManager {

    public static void onTokenReceived() {
        Context context = BasicApplication.getInstance();
        if (UserLoginHelp.getInstance().isLogin()) {
            MobilePushHelpManager.getsInstance().onBindMobilePush(context, MobilePushHelpManager.BIND, null);
        }
    }
}
