/*
 * Keeps the logged-in user's record in memory for the process and mirrors it into preferences as
 * Gson JSON under userInfoKey. initCurrentUseInfo loads that JSON back when nothing is cached, and
 * setCurrentUseInfo and updateUserInfo replace both copies. The getters read only the in-memory
 * copy and return -1 or "" when it is null. clearUserInfo sends the server and account logout
 * calls only while a user still counts as logged in. It then wipes the user, shop, permission,
 * role and debug data and stops the PikeManager client.
 */
package com.dianping.kmm.base.common.user;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.base.push.pushservice.PushServiceHelper;
import com.dianping.codelog.CodeLogger;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;
import com.dianping.kmm.base.pike.PikeManager;
import com.dianping.kmm.base.utils.StringUtils;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import com.google.gson.Gson;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.LogoutRequest2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;

/**
 *
 * 处理用户登陆保存状态数据计信息
 */

public class UserLoginHelp {
    private  static UserLoginHelp sInstance;

    private UserInfo  mUseInfo;


    /**
     * Holder idiom: the JVM creates the instance when SingletonHolder is first loaded, on the
     * first call, and class initialization makes that creation happen once even across threads.
     */
    public static UserLoginHelp getInstance(){
       return SingletonHolder.instance;
    }

    private static class SingletonHolder{
        private static final UserLoginHelp instance=new UserLoginHelp();
    }

    /**
     * 是否是登陆状态
     */
    public boolean isLogin(){
     // Needs a cached record with a positive account ID and a name other than the empty string; a
     // null name does not fail the check. Nothing is read from preferences here, so this stays
     // false until initCurrentUseInfo or a setter fills the cache, even when a record is stored.
     return  mUseInfo !=null && mUseInfo.getUserAccountID() >0 && !"".equals(mUseInfo.getUserAccountName());
    }

    /**
     * 获取业务类型
     *
     * @return 业务类型, default -1
     */
    public int getBusinessType() {
        return mUseInfo !=null?mUseInfo.getBusinessType():-1;
    }

    /**
     * 获取用户类型
     *
     * @return 用户类型, default -1
     */
    public int getUserAccountType() {
        return mUseInfo !=null?mUseInfo.getUserAccountType():-1;
    }

    /**
     * 获取登陆用户的 employeeID
     * @return employeeID
     */
    public int getEmployeeID() {
        return mUseInfo !=null?mUseInfo.getEmployeeID():-1;
    }

    /**
     * 获取登录用户的 userAccountID
     * @return userAccountID
     */
    public int getUserAccountID() {
        return mUseInfo !=null?mUseInfo.getUserAccountID():-1;
    }

    /**
     * 获取登录的用户名
     *
     * @return String 用户名, default ""
     */
    public String getUserAccountName() {
        return mUseInfo !=null?mUseInfo.getUserAccountName():"";
    }

    /**
     * 获取用户信息;
     */
    public UserInfo getCurrentUseInfo(){
        return mUseInfo !=null?mUseInfo:null;
    }

    /**
     * With no subscribeOn, the chain runs synchronously on the calling thread, so mUseInfo is
     * already set when the method returns. A stored record is parsed only while nothing is cached;
     * otherwise the cached one is returned as is.
     */
    public UserInfo  initCurrentUseInfo(){
        if (mUseInfo ==null){
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    String  userInfo=PreferenceUtils.getString3(BasicApplication.getInstance(),PreferenceUtils.userInfoKey);
                    if (StringUtils.isNotBlank(userInfo)) {
                        e.onNext(userInfo);
                        e.onComplete();
                    }else {
                        // A blank or missing record ends in onError with an empty message, which
                        // the handler below does not log, so the method simply returns null.
                        e.onError(new Throwable(""));
                    }
                }
            }).map(new Function<String, UserInfo>() {
                @Override
                public UserInfo apply(String s) throws Exception {
                    return new Gson().fromJson(s,UserInfo.class);
                }
            }).subscribe(new Observer<UserInfo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }
                @Override
                public void onNext(UserInfo userInfo) {
                    mUseInfo =userInfo;
                }

                @Override
                public void onError(Throwable t) {
                    // Only errors that carry a message, such as a Gson parse failure, are logged.
                    if (!TextUtils.isEmpty(t.getMessage())){
                        CodeLogger.log(UserLoginHelp.class,"--->"+t.getMessage());
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
        return mUseInfo;
    }

    /**
     * 设置用户数据信息
     */
    public void setCurrentUseInfo(UserInfo useInfo) {
        // Memory and preferences are written together, so a later process start can rebuild the
        // same record through initCurrentUseInfo.
        mUseInfo=useInfo;
        String userInfo=new Gson().toJson(useInfo);
        PreferenceUtils.putString(BasicApplication.getInstance(),PreferenceUtils.userInfoKey,userInfo);
    }

    /**
     * 从 DPObject 中更新用户数据信息
     */
    public void updateUserInfo(DPObject userObject){
        // A fresh object is filled from the six named fields, so the new record replaces the
        // cached one outright rather than merging into it.
        UserInfo useInfo =new UserInfo();
        useInfo.setUserAccountType(userObject.getInt("userAccountType"));
        useInfo.setEmployeeID(userObject.getInt("employeeID"));
        useInfo.setBusinessType(userObject.getInt("businessType"));
        useInfo.setUserAccountID(userObject.getInt("userAccountID"));
        useInfo.setUserAccountName(userObject.getString("userAccountName"));
        useInfo.setRoleName(userObject.getString("roleName"));
        setCurrentUseInfo(useInfo);
    }

    /**
     * 清除用户数据信息
     */
    public  void  clearUserInfo(){
        // The check and requestLogout run before the record is cleared, because requestLogout
        // reads getUserAccountID from it; after clearing, that would send -1.
        if(UserLoginHelp.getInstance().isLogin()){
            requestLogout(BasicApplication.getInstance());
            // Ends the account session too; the stored token is cleared once the server confirms.
            LogoutRequest2.logout2(new LogoutCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String message) {
                    CodeLogger.log(UserLoginHelp.class, "account logout failed: " + message);
                }
            });
        }
        // Passing null stores Gson's JSON for null, so the next line removes the key outright;
        // with it gone, initCurrentUseInfo finds a blank value and returns null.
        UserLoginHelp.getInstance().setCurrentUseInfo(null);
        PreferenceUtils.remove(BasicApplication.getInstance(), PreferenceUtils.userInfoKey);
        PermissionManager.getsInstance().clearPermission();
        ShopInfoHelp.getInstance().setCurrentShopInfo(null);
        PreferenceUtils.remove(BasicApplication.getInstance(), PreferenceUtils.currentShopInfoKey);
        RootManager.getInstance().clearDebugLoginData();
        PikeManager.getInstance().stopClient();//关闭推送
        // Both module values go back to 0, alongside the shop record removed above and the role
        // record removed below.
        ShopInfoHelp.getInstance().saveDisPatchModule(0);
        ShopInfoHelp.getInstance().saveRoleModule(0);
        PreferenceUtils.remove(BasicApplication.getInstance(), PreferenceUtils.roleInfoJsonKey);//清除角色本地记录

    }

    /**
     * 请求服务端登出
     */
    private void requestLogout(Context context) {
        // The request takes its body as alternating key and value entries: the push token, then
        // the current account ID.
        HashMap<String, String> params = new HashMap<>();
        params.put("pushtoken", PushServiceHelper.getPushToken(BasicApplication.getInstance()));
        params.put("userAccountID", String.valueOf(getUserAccountID()));
        String[] data = {
                "pushtoken", PushServiceHelper.getPushToken(BasicApplication.getInstance()),
                "userAccountID", String.valueOf(getUserAccountID()),
        };
        // Both callback methods are empty, so the outcome of the call has no effect here and
        // clearUserInfo goes on at once.
        KmmRequestManage.getsInstanse().exePostRequest(context, "rest/saas/useraccount/logout", data, new IRequestCallBack() {
            @Override
            public void onRequestFailed(int id, String errorMsg) {

            }

            @Override
            public void onRequestFinish(Request2 request, Response response) {

            }

        });
    }
}
