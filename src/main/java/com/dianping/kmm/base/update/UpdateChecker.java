/*
 * Starts an update check through the update library, sending the current version code, uuid,
 * channel and user id. An UpdateCheckCallback handles the answer.
 */
package com.dianping.kmm.base.update;

import android.app.Activity;
import android.os.Build;

import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.utils.AppUtils;
import com.meituan.android.uptodate.b;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {

    /**
     * silent must not be null: it is unboxed into the callback's boolean parameter, which throws a
     * NullPointerException.
     */
    public void checkUpdate(Activity activity, Boolean silent) {
        int versionCode = DeviceInfo.getVersionCode();
        String uuid = DeviceInfo.getUuid();
        // A null channel falls back to "official".
        String channel = AppUtils.getChannel(activity) != null ? AppUtils.getChannel(activity) : "official";

        UserInfo userInfo = UserLoginHelp.getInstance().getCurrentUseInfo();
        // With no logged-in user, -1 is sent as the user id; kmmId is always -1.
        int userId = userInfo != null ? userInfo.getUserAccountID() : -1;
        long kmmId = -1;

        Map<String, String> params = new HashMap();
        params.put("deviceProvider", Build.MANUFACTURER);
        params.put("deviceManufacturer", Build.MANUFACTURER);
        b.a(activity).b(uuid).a(versionCode, channel, "kemanman", userId, kmmId, false, params, new UpdateCheckCallback(activity, silent));
    }
}
