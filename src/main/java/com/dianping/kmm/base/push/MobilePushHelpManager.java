package com.dianping.kmm.base.push;

import android.content.Context;

import com.dianping.base.push.pushservice.PushHelper;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;

/**
 * Binds this device's push to the signed-in account (after login) and unbinds it (at logout).
 * Whether push is bound is kept under PUSH_BIND_STATUS_SP_KEY, so the home page binds only when
 * that has not happened yet.
 */
public class MobilePushHelpManager {

    public static final int BIND = 1;
    public static final int UNBIND = 0;
    public static final String PUSH_BIND_STATUS_SP_KEY = "push_bind_status";

    /**
     * Told once the bind or unbind is done; bound is the state after it.
     */
    public interface OnBindListener {
        void onBindResult(boolean bound);
    }

    private static final MobilePushHelpManager sInstance = new MobilePushHelpManager();

    public static MobilePushHelpManager getsInstance() {
        return sInstance;
    }

    /**
     * @param action BIND or UNBIND
     * @param listener may be null
     */
    public void onBindMobilePush(Context context, int action, OnBindListener listener) {
        if (context == null) {
            return;
        }
        boolean bind = action == BIND;
        if (bind) {
            PushHelper.startPush(context);
        } else {
            PushHelper.stopPush(context);
        }
        PreferenceUtils.putBoolean(context, PUSH_BIND_STATUS_SP_KEY, bind);
        if (listener != null) {
            listener.onBindResult(bind);
        }
    }
}
