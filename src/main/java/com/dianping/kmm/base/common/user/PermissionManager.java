/*
 * Caches the permission menu entries fetched for one section and answers lookups against them.
 * getPermissionBySection replaces the contents of permissionList with the server's entries.
 * hasAuth, showMain and getMainMenuData then read that list, so they return false, 0 or an empty
 * list until a load succeeds. Both lists live on a shared singleton and are exposed and
 * replaceable through public fields and setters.
 */
package com.dianping.kmm.base.common.user;

import android.app.Activity;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;
import com.dianping.kmm.base.network.SyncCallBack;
import com.dianping.kmm.base.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionManager {

    /**
     * Order is the server's order, and lookups stop at the first entry with a matching menuID, so
     * any later duplicates are ignored.
     */
    public ArrayList<PermissionBean> permissionList = new ArrayList<>();//后台返回的全部权限
    public ArrayList<PermissionBean> mainMenuData = new ArrayList<>();//首页数据

    public static PermissionManager sInstance;

    public static PermissionManager getsInstance() {
        if (sInstance == null) {
            synchronized (PermissionManager.class) {
                if (sInstance == null) {
                    sInstance = new PermissionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Linear scan returning the hasAuth flag of the first entry whose menuID equals the argument;
     * no match gives false, and a null argument throws NullPointerException since equals is called
     * on it.
     */
    public boolean hasAuth(String permissionMenuID) {
        for (int i = 0; i < permissionList.size(); i++) {
            PermissionBean bean = permissionList.get(i);
            if (permissionMenuID.equals(bean.getMenuID())) {
                return bean.getHasAuth();
            }
        }
        return false;
    }

    public long getPermissionID(String id) {
        return 0L;
    }


    /**
     * Returns the identityClass of the first entry with menuID "1", or 0 when the list has no such
     * entry.
     */
    public int showMain() {
        for (int i = 0; i < permissionList.size(); i++) {
            PermissionBean bean = permissionList.get(i);
            if ("1".equals(bean.getMenuID())) {
                return bean.getIdentityClass();
            }
        }
        return 0;
    }


    /**
     * Refills the same mainMenuData list from permissionList and returns it, so a reference from
     * an earlier call changes with each new call; entries are the same bean objects.
     */
    public ArrayList<PermissionBean> getMainMenuData() {
        mainMenuData.clear();
        for (int i = 0; i < permissionList.size(); i++) {
            PermissionBean bean = permissionList.get(i);
            mainMenuData.add(bean);
        }
        return mainMenuData;
    }

    // begin 权限
    public void getPermission(final Activity ctx, final String keys, final String keyType, final SyncCallBack callBack) {

    }

    public void getPermissionBySection(final Activity ctx, final SyncCallBack callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The sectionkey value is fixed, so only that one section is ever requested.
        params.put("sectionkey", "customer-service-section");
        KmmRequestManage.getsInstanse().exeGetRequest(ctx, "rest/saas/permission/getpermissionbysection", params,
                new IRequestCallBack() {
                    @Override
                    public void onRequestFinish(Request2 request2, Response response) {
                        handleResponse((MApiRequest) request2, (com.dianping.dataservice.mapi.MApiResponse) response);
                    }

                    @Override
                    public void onRequestFailed(int errcode, String errmsg) {
                        if (callBack != null) {
                            callBack.onError(errcode, errmsg);
                        }
                    }

                    public void handleResponse(MApiRequest request2, com.dianping.dataservice.mapi.MApiResponse response) {
                        DPObject object = (DPObject) response.result();
                        DPObject[] data = object.getArray("data");
                        // With no data the old list is kept, and onSuccess is still called.
                        if (data == null) {
                            if (callBack != null) {
                                callBack.onSuccess(object);
                            }
                            return;
                        }
                        // The old entries are cleared only once a data array exists, so a response
                        // with an empty array leaves the list empty while one without the array
                        // keeps it.
                        clearPermission();
                        int len = data.length;
                        for (int i = 0; i < len; i++) {
                            PermissionBean bean = new PermissionBean();
                            bean.setUrl(data[i].getString("url"));
                            bean.setIcon(data[i].getString("icon"));
                            bean.setMenuID(data[i].getString("menuID"));
                            bean.setName(data[i].getString("name"));
                            bean.setDescribe(data[i].getString("describe"));
                            bean.setGroupID(data[i].getInt("groupID"));
                            bean.setHasAuth(data[i].getBoolean("hasAuth"));
                            bean.setIdentityClass(data[i].getInt("identityClass"));
                            bean.setPermissionID(data[i].getLong("permissionID"));
                            permissionList.add(bean);
                        }

                        Gson gson = new Gson();
                        // The JSON is built only for the log line below and is not stored.
                        String permissionJson = gson.toJson(permissionList);

                        LogUtils.log("kemanman--", "permissionJson==" + permissionJson);

                        if (callBack != null) {
                            callBack.onSuccess(object);
                        }
                    }
                });
    }
    // end  权限


    public void clearPermission() {
        // The null check matters because setPermissionList accepts any list, including null.
        if (permissionList != null) {
            permissionList.clear();
        }
    }

    public ArrayList<PermissionBean> getPermissionList() {
        return permissionList;
    }

    /**
     * Replaces the list reference; anyone holding the old list from getPermissionList keeps the
     * old object.
     */
    public void setPermissionList(ArrayList<PermissionBean> permissionList) {
        this.permissionList = permissionList;
    }

    public void setMainMenuData(ArrayList<PermissionBean> mainMenuData) {
        this.mainMenuData = mainMenuData;
    }
}
