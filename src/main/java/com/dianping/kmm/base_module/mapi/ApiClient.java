package com.dianping.kmm.base_module.mapi;

import android.content.Context;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;
import com.dianping.kmm.base_module.callback.RequestCallback;

import java.util.Map;

/**
 * The old screens' client of the shop backend. Paths are relative to rest/saas/; requests go
 * through KmmRequestManage, so a reply with code 200 reaches onRequestFinish and any other code
 * (or a transport failure) reaches onResuestFaild with its message.
 */
public class ApiClient {

    private static final String BASE_PATH = "rest/saas/";

    private static ApiClient sInstance;

    public static synchronized ApiClient getInstance() {
        if (sInstance == null) {
            sInstance = new ApiClient();
        }
        return sInstance;
    }

    public void request(Context context, String path, RequestCallback callback) {
        request(context, path, null, callback);
    }

    /** GET with the params as the query. */
    public void request(Context context, String path, Map<String, String> params, RequestCallback callback) {
        get(context, path, params, callback, CacheType.DISABLED, false);
    }

    public void sendRequest(Context context, String path, Map<String, String> params, RequestCallback callback) {
        request(context, path, params, callback);
    }

    /** POST of alternating keys and values. */
    public void sendRequest(Context context, String path, String[] params, RequestCallback callback) {
        post(context, path, params, callback, false);
    }

    /**
     * With isPicasso every reply, whatever its code, reaches onRequestFinish.
     */
    public void get(Context context, String path, Map params, RequestCallback callback, CacheType cacheType, boolean isPicasso) {
        KmmRequestManage.getsInstanse().exeGetRequest(context, BASE_PATH + path, params, wrap(callback), cacheType, isPicasso, null);
    }

    public void post(Context context, String path, String[] params, RequestCallback callback, boolean isPicasso) {
        KmmRequestManage.getsInstanse().exePostRequest(context, BASE_PATH + path, params, null, wrap(callback), isPicasso);
    }

    /**
     * Codes after which the user has to sign in again.
     */
    public boolean isLoginExpired(int code) {
        for (int needLogin : KmmRequestManage.getsInstanse().sNeedLoginCode) {
            if (needLogin == code) {
                return true;
            }
        }
        return false;
    }

    private IRequestCallBack<MApiRequest, MApiResponse> wrap(final RequestCallback callback) {
        return new IRequestCallBack<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                callback.onRequestFinish(request, response);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                callback.onResuestFaild(code, msg);
            }
        };
    }
}
