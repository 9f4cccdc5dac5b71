/*
 * Holds the logged-in user's info and permission menu. It turns the server's DPObject user into a
 * UserInfo and a PermissionBean list and stores both as Gson JSON in preferences. User info is
 * cached in memory and loaded from KEY_USER_INFO only when the cache is null, while permissions
 * are parsed from KEY_PERMISSION_LIST on every call. clearUserInfo wipes both the user state and
 * the current-shop state, reaching into ShopInfoHelp.
 */
package com.dianping.kmm.base_module.base.user;

import com.dianping.archive.DPObject;
import com.dianping.base.app.NovaApplication;
import com.dianping.kmm.base_module.config.KmmLog;
import com.dianping.kmm.base_module.config.PrefHelper;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 登录工具类
 */
public class UserLoginHelp {

    private static UserLoginHelp sInstanse = null;

    private UserInfo currentUseInfo;

    /**
     * The whole method is synchronized, so every call takes the class lock, not only the first
     * one.
     */
    public static synchronized UserLoginHelp getsInstanse() {
        if (null == sInstanse) {
            sInstanse = new UserLoginHelp();
        }
        return sInstanse;
    }

    public UserInfo getCurrentUseInfo() {
        // The stored string is logged on every load attempt, even when it is empty and nothing is
        // parsed.
        if (currentUseInfo == null) {
            String userInfo = PrefHelper.getString(NovaApplication.instance(), PrefHelper.KEY_USER_INFO);
            if (!PriceFormatter.isEmpty(userInfo)) {
                currentUseInfo = new Gson().fromJson(userInfo, UserInfo.class);
            }
            KmmLog.log("root_login", "getUserInfo-->" + userInfo);
        }
        return currentUseInfo;
    }

    public void setCurrentUseInfo(UserInfo currentUseInfo) {
        this.currentUseInfo = currentUseInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        this.currentUseInfo = userInfo;
        String userInfoStr = new Gson().toJson(currentUseInfo);
        KmmLog.log("kmm_root_login", "saveUserInfo-->" + userInfoStr);
        PrefHelper.putString(NovaApplication.instance(), PrefHelper.KEY_USER_INFO, userInfoStr);
    }

    /**
     * Reads only the memory copy; after a restart it stays false until getCurrentUseInfo or
     * saveUserInfo has run.
     */
    public boolean isLogin() {
        return currentUseInfo != null;
    }

    //更新缓存的用户信息
    public void updateUserInfo(DPObject kmmUser) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccountType(kmmUser.getInt("userAccountType"));
        userInfo.setRoleID(kmmUser.getInt("roleID"));
        userInfo.setEmployeeID(kmmUser.getInt("employeeID"));
        userInfo.setBusinessType(kmmUser.getInt("businessType"));
        userInfo.setUserAccountID(kmmUser.getInt("userAccountID"));
        userInfo.setRoleName(kmmUser.getString("roleName"));
        userInfo.setUserAccountName(kmmUser.getString("userAccountName"));
        // The permission list is written under its own key before the user info. An absent or
        // empty array skips that write and leaves any earlier stored list in place.
        DPObject[] permisssionList = kmmUser.getArray("permissionList");
        if (permisssionList != null && permisssionList.length > 0){
            updataPermissionList(permisssionList);
        }
        // Saving also sets the memory copy, so isLogin turns true right after.
        saveUserInfo(userInfo);
    }

    public void updataPermissionList(DPObject[] permisssionList){
        // Each server entry maps to one PermissionBean through its icon, name, url and menuID
        // string fields, in server order.
        if (permisssionList.length > 0){
            List<PermissionBean> lists = new ArrayList<PermissionBean>();
            for (int i = 0; i < permisssionList.length; i++) {
                PermissionBean permissionBean = new PermissionBean();
                permissionBean.setIcon(permisssionList[i].getString("icon"));
                permissionBean.setName(permisssionList[i].getString("name"));
                permissionBean.setUrl(permisssionList[i].getString("url"));
                permissionBean.setMenuID(permisssionList[i].getString("menuID"));
                lists.add(permissionBean);
            }
            String permissionData = new Gson().toJson(lists);
            PrefHelper.putString(NovaApplication.instance(),PrefHelper.KEY_PERMISSION_LIST, permissionData);
        }
    }

    public List<PermissionBean> getPermissionList() {
        List<PermissionBean> permissionList = null;
        if (permissionList == null){
            String permission = PrefHelper.getString(NovaApplication.instance(), PrefHelper.KEY_PERMISSION_LIST);
            // Gson yields null when nothing is stored under the key.
            permissionList = new Gson().<ArrayList<PermissionBean>>fromJson(permission,new TypeToken<ArrayList<PermissionBean>>() {}.getType());
        }
        return permissionList;
    }
    //清除缓存的用户信息
    public void clearUserInfo() {
        PrefHelper.remove(NovaApplication.instance(), PrefHelper.KEY_USER_INFO);
        // Only the memory copies and the user-info and shop-info keys are cleared; the stored
        // permission list and shop list remain.
        UserLoginHelp.getsInstanse().setCurrentUseInfo(null);

        // 清除店铺登录状态
        PrefHelper.remove(NovaApplication.instance(), PrefHelper.KEY_SHOP_INFO);
        ShopInfoHelp.getInstance().setCurrentShopInfo(null);
    }
}
