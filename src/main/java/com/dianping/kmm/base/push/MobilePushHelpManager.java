package com.dianping.kmm.base.push;

import android.content.Context;

import com.dianping.base.push.pushservice.PushServiceHelper;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;

/**
 * Binds the device's push token to the signed-in account on the server (so its messages reach
 * this device) and unbinds it at logout. Whether the token is bound is kept under
 * PUSH_BIND_STATUS_SP_KEY.
 */
public class MobilePushHelpManager {

    public static final String PUSH_BIND_STATUS_SP_KEY = "push_bind_status";
    public static final int BIND = 1;
    public static final int UNBIND = 0;

    private static final String BIND_URL = "rest/saas/push/bind";
    private static MobilePushHelpManager sInstance;

    public interface BindCallback {
        void onResult(boolean success);
    }

    public static synchronized MobilePushHelpManager getsInstance() {
        if (sInstance == null) {
            sInstance = new MobilePushHelpManager();
        }
        return sInstance;
    }

    /**
     * @param type     BIND or UNBIND
     * @param callback may be null
     */
    public void onBindMobilePush(Context context, final int type, final BindCallback callback) {
        final Context app = BasicApplication.getInstance();
        String[] data = {
                "pushtoken", PushServiceHelper.getPushToken(app),
                "userAccountID", String.valueOf(UserLoginHelp.getInstance().getUserAccountID()),
                "type", String.valueOf(type),
        };
        KmmRequestManage.getsInstanse().exePostRequest(context, BIND_URL, data, new IRequestCallBack() {
            @Override
            public void onRequestFinish(Request2 req, Response respose) {
                PreferenceUtils.putBoolean(app, PUSH_BIND_STATUS_SP_KEY, type == BIND);
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onRequestFailed(int stateLode, String desc) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
