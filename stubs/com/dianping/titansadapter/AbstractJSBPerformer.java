// Stand-in for the web container SDK (not available): the app's answers to the container's
// built-in bridge methods; the bridge calls them with the page's parameters and a delegate.
package com.dianping.titansadapter;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titansmodel.FingerprintResult;
import com.dianping.titansmodel.PicInfoResult;

import org.json.JSONObject;

public abstract class AbstractJSBPerformer {

    public abstract void login(IJSHandlerDelegate<com.dianping.titansmodel.f> delegate);

    public abstract void getUserInfo(IJSHandlerDelegate<com.dianping.titansmodel.i> delegate);

    public abstract void pay(com.dianping.titansmodel.apimodel.e params, IJSHandlerDelegate<Object> delegate);

    public abstract void bind(com.dianping.titansmodel.apimodel.a params, IJSHandlerDelegate<Object> delegate);

    public abstract void getCityInfo(IJSHandlerDelegate<Object> delegate);

    public abstract void getFingerprint(com.dianping.titansmodel.apimodel.c params,
                                        IJSHandlerDelegate<FingerprintResult> delegate);

    public abstract void uploadPhoto(com.dianping.titansmodel.apimodel.g params,
                                     IJSHandlerDelegate<PicInfoResult> delegate);

    public abstract void getLocation(JSONObject params, IJSHandlerDelegate<JsBridgeResult> delegate);

    public abstract void share(com.dianping.titansmodel.apimodel.f params,
                               IJSHandlerDelegate<com.dianping.titansmodel.g> delegate);

    public abstract void logout(IJSHandlerDelegate<com.dianping.titansmodel.f> delegate);
}
