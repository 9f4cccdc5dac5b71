/*
 * Reloads the signed-in account's menu permissions. requestAuthority asks "useraccount/get"
 * through the shared ApiClient, turns each entry of data.permissionList into a PermissionBean,
 * replaces PermissionManager's list with them and then passes the whole reply to the caller's
 * callback. A failure goes straight to callback.onFailure and leaves the held list as it was.
 * CacheManager itself is a lazily created singleton with no state of its own.
 */
package com.dianping.kmm.manager;

import android.app.Activity;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.common.user.PermissionBean;
import com.dianping.kmm.base.common.user.PermissionManager;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.callback.AuthCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * What the old shell keeps of the signed-in account: its menu permissions, asked again of the app
 * server (the account's permissionList) and held by PermissionManager, where
 * UIHelper.authorization reads them.
 */
public class CacheManager {

    private static CacheManager sInstance;

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    public void requestAuthority(Activity activity, final AuthCallback callback) {
        ApiClient.getInstance().request(activity, "useraccount/get", new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                DPObject result = (DPObject) response.result();
                DPObject[] menus = result.getObject("data").getArray("permissionList");
                List<PermissionBean> permissions = new ArrayList<>();
                // A null permissionList ends the loop at once, so the held list is cleared to
                // empty and the callback still gets onSuccess.
                for (int i = 0; menus != null && i < menus.length; i++) {
                    PermissionBean bean = new PermissionBean();
                    bean.setMenuID(menus[i].getString("menuID"));
                    bean.setName(menus[i].getString("name"));
                    bean.setUrl(menus[i].getString("url"));
                    bean.setIcon(menus[i].getString("icon"));
                    bean.setHasAuth(menus[i].getBoolean("hasAuth"));
                    permissions.add(bean);
                }
                // Clearing and refilling keeps the same list object, so anyone holding a reference
                // to it sees the new entries.
                PermissionManager.getsInstance().permissionList.clear();
                PermissionManager.getsInstance().permissionList.addAll(permissions);
                callback.onSuccess(result);
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
