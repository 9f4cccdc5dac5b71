/*
 * Decorates another MApiService so that server result codes can trigger app navigation before the
 * caller sees the response. exec replaces the caller's listener with one that reads a code and a
 * message from DPObject results. Codes 1002, 1003 and 1004 clear the login and open the login
 * page, 1001 clears the stored shop and opens the shop chooser, and 403 opens the main page with
 * an alert. The code and message come from top-level fields or from JSON carried in data or
 * fuck64kdatalist.
 */
package com.dianping.kmm.base.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.codelog.CodeLog;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.route.KmmRouter;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps another MApiService. exec checks the response code before passing the result on. execSync
 * and abort are forwarded unchanged.
 */
public class KmmMApiService implements MApiService {

    public static final String ALERT_MSG = "alert_msg";
    /**
     * Every call ends up on this service; only exec adds behaviour on top of it.
     */
    private final MApiService mMApiService;
    // response codes that send the user back to the login page
    private static final List<Integer> INVALID_USER_CODES = new ArrayList<Integer>();

    static {
        INVALID_USER_CODES.add(1002);
        INVALID_USER_CODES.add(1003);
        INVALID_USER_CODES.add(1004);
    }

    /**
     * Wraps the application's own MApi service.
     */
    public KmmMApiService(BasicApplication basicApplication) {
        this(basicApplication.getMApiService());
    }

    public KmmMApiService(MApiService mApiService) {
        mMApiService = mApiService;
    }

    @Override
    public void exec(MApiRequest request, final RequestHandler<MApiRequest, MApiResponse> listener) {
        // Raw RequestHandler type, which is why the request and response are cast back to the MApi
        // types below.
        RequestHandler newListener = new RequestHandler() {

            @Override
            public void onRequestFinish(Request2 request, Response response) {
                // The caller's listener is notified on finish only for DPObject results; any other
                // result, or none, is passed on as a failure.
                Object result = response.result();
                if (result instanceof DPObject) {
                    DPObject dpObject = (DPObject) result;
                    // getCode returns -1 when no code can be found, which matches no branch, so
                    // only the listener is notified.
                    final int code = getCode(dpObject);
                    // 1001 is not in INVALID_USER_CODES, so processInvalidCode sends it to the
                    // shop chooser rather than the login page.
                    if (INVALID_USER_CODES.contains(code) || code == 1001) {

                        processInvalidCode(code, getMsg(dpObject));
                    } else if (code == 403) {
                        onPermissionInvalid(getMsg(dpObject));
                    }
                    // Navigation runs first, and the caller's listener still receives a finish
                    // even for the invalid-user, shop and 403 codes.
                    listener.onRequestFinish((MApiRequest) request, (MApiResponse) response);
                } else {
                    listener.onRequestFailed((MApiRequest) request, (MApiResponse) response);
                }
            }

            @Override
            public void onRequestFailed(Request2 request, Response response) {
                listener.onRequestFailed((MApiRequest) request, (MApiResponse) response);
            }
        };
        mMApiService.exec(request, newListener);

    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        return mMApiService.execSync(request);
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> listener, boolean flag) {
        mMApiService.abort(request, listener, flag);
    }

    // uses the single field when present, otherwise joins the split parts
    private static String stringFor64(String str, String[] strArr) {
        // Returns "" when the field is empty and the array is null or empty. Example: an empty
        // field with parts ["{\"co", "de\":1}"] gives "{\"code\":1}".
        String strData = "";
        if (!TextUtils.isEmpty(str))
            return str;
        if (strArr != null && strArr.length > 0) {
            StringBuilder data = new StringBuilder();
            for (String t : strArr) {
                data.append(t);
            }
            strData = data.toString();
        }
        return strData;
    }


    /**
     * A top-level code wins. Otherwise both data and fuck64kdatalist must exist, even if only one
     * holds content, and the code is read from the joined JSON; missing or malformed JSON leaves
     * -1.
     */
    private int getCode(DPObject dpO) {
        int code = -1;
        if (dpO.contains("code")) {
            code = dpO.getInt("code");
        } else if (dpO.contains("data") && dpO.contains("fuck64kdatalist")) {
            String dataStr = stringFor64(dpO.getString("data"), dpO.getStringArray("fuck64kdatalist"));
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    JSONObject dataJson = new JSONObject(dataStr);
                    code = dataJson.optInt("code", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return code;
    }

    /**
     * Follows the same lookup as getCode, but defaults to "" instead of -1.
     */
    private String getMsg(DPObject dpO) {
        String msg = "";
        if (dpO.contains("msg")) {
            msg = dpO.getString("msg");
        } else if (dpO.contains("data") && dpO.contains("fuck64kdatalist")) {
            String dataStr = stringFor64(dpO.getString("data"), dpO.getStringArray("fuck64kdatalist"));
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    JSONObject dataJson = new JSONObject(dataStr);
                    msg = dataJson.optString("msg", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return msg;
    }

    /**
     * Sends the user to the main page with the server message under ALERT_MSG.
     */
    private void onPermissionInvalid(String extraMsg) {
        Bundle bundle = new Bundle();
        bundle.putString(ALERT_MSG, extraMsg);
        KmmRouter.goKmmMain(BasicApplication.getInstance(), bundle);
    }

    /**
     * Code 1003 opens the login page with an empty message; the other invalid-user codes pass the
     * server message on.
     */
    private void processInvalidCode(int code, String extraMsg) {

        if (INVALID_USER_CODES.contains(code)) {
            login((code == 1003) ? "" : extraMsg);
        } else {
            gotoShopChoose(extraMsg);
        }
    }

    /**
     * Stored user info is cleared only when a login is present; the login page opens either way.
     */
    private void login(String extraMsg) {

        if (UserLoginHelp.getInstance().isLogin()) {
            UserLoginHelp.getInstance().clearUserInfo();
        }


        Bundle bundle = new Bundle();

        bundle.putString(ALERT_MSG, extraMsg);
        KmmRouter.goLogin(BasicApplication.getInstance(), bundle, false);
    }

    private void gotoShopChoose(String extraMsg) {
        // Removes the stored current-shop entry before opening the chooser and logs the event as
        // an error.
        PreferenceUtils.remove(BasicApplication.getInstance(), PreferenceUtils.currentShopInfoKey);
        Bundle bundle = new Bundle();
        bundle.putString(ALERT_MSG, extraMsg);
        KmmRouter.goChooseShop(BasicApplication.getInstance(), bundle);
        CodeLog.error(KmmMApiService.class, "门店失效");
    }

}
