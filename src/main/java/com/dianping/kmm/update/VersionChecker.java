package com.dianping.kmm.update;

import android.app.Activity;
import android.content.Context;

import com.dianping.app.AppInfo;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.utils.AppUtils;
import com.dianping.kmm.listener.UpdateCallback;
import com.dianping.update.model.UpdateInfo;
import com.meituan.android.uptodate.b;
import com.meituan.android.uptodate.interfac.a;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.android.uptodate.util.f;

/**
 * The old screens' version check: asks the update service, through the update SDK as the home
 * page's check does, for the newest version of the app's channel; a newer one is remembered
 * (getUpdateInfo) until the app is updated.
 */
public class VersionChecker {

    public void check(Activity activity, final UpdateCallback callback) {
        final Context context = activity.getApplicationContext();
        UserInfo userInfo = UserLoginHelp.getInstance().getCurrentUseInfo();
        int userId = userInfo != null ? userInfo.getUserAccountID() : -1;
        b.a(activity).b(DeviceInfo.getUuid()).a(AppInfo.getVersionCode(), AppUtils.getChannel(activity), "kemanman",
                userId, -1, false, null, new a() {
                    @Override
                    public void a(VersionInfo versionInfo) {
                        if (versionInfo == null) {
                            callback.onError(-1, null);
                            return;
                        }
                        if (versionInfo.isUpdated) {
                            f.a(context).a(versionInfo);
                        }
                        callback.onResult(toUpdateInfo(versionInfo));
                    }
                });
    }

    /**
     * The newer version the update service announced last, or null when none is newer than the
     * installed one.
     */
    public static UpdateInfo getUpdateInfo() {
        VersionInfo latest = f.a(BasicApplication.getInstance()).a();
        return latest != null && latest.versioncode > AppInfo.getVersionCode() ? toUpdateInfo(latest) : null;
    }

    private static UpdateInfo toUpdateInfo(VersionInfo versionInfo) {
        UpdateInfo info = new UpdateInfo();
        info.versionCode = versionInfo.versioncode;
        info.versionName = versionInfo.versionname;
        info.changeLog = versionInfo.changeLog;
        info.forceUpdate = versionInfo.forceupdate == 1;
        info.url = versionInfo.appHttpsUrl;
        info.md5 = versionInfo.md5;
        return info;
    }
}
