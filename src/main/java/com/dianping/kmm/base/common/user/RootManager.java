/*
 * Holds the login token and debug flags in static fields shared by every caller, and loads the
 * signed-in user's account after a token is supplied. saveUserInfoWithToken stores the token,
 * requests the account, and on code 200 hands the data to UserLoginHelp before reporting back.
 * clearDebugLoginData resets all three statics.
 */
package com.dianping.kmm.base.common.user;

import android.content.Context;
import android.widget.Toast;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;

public class RootManager {

    private static RootManager sInstance;
    public static boolean isDebugLogin = false;
    public static boolean isCloudTest = false;//是否为云测试环境
    public interface SaveResultCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Static, so setToken and getToken touch one value process-wide even though they look like
     * instance methods.
     */
    public static String token = "";

    public static synchronized RootManager getInstance() {
        if (sInstance == null) {
            sInstance = new RootManager();
        }
        return sInstance;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isCloudTest() {
        return isCloudTest;
    }

    public boolean isDebugLogin() {
        return isDebugLogin;
    }

    public void setDebugLogin(boolean debugLogin) {
        isDebugLogin = debugLogin;
    }

    // 保存用户信息
    public void saveUserInfoWithToken(final Context context, boolean isOnCloudTest, final String token, final SaveResultCallback callback) {
        try {
            setToken(token);
            // The isOnCloudTest argument is stored in isDebugLogin; isCloudTest is not written
            // here.
            setDebugLogin(isOnCloudTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // callback is called without a null check on every path, so callers must pass one.
        KmmRequestManage.getsInstanse().exeGetRequest(context, "rest/saas/useraccount/get", new IRequestCallBack() {
            @Override
            public void onRequestFinish(Request2 mapiRequest, Response response) {
                DPObject object = (DPObject) response.result();
                int code = object.getInt("code");
                String msg = object.getString("msg");
                // Only code 200 counts as success; any other code shows the server's msg as a
                // toast and reports an error without touching user data.
                if (code == 200) {
                    UserLoginHelp.getInstance().updateUserInfo(object.getObject("data"));
                    callback.onSuccess();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    callback.onError();
                }
            }

            @Override
            public void onRequestFailed(int errcode, String errmsg) {
                Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                callback.onError();
            }
        });
    }

    public void clearDebugLoginData() {
        isDebugLogin = false;
        isCloudTest = false;
        token = "";
    }
}
