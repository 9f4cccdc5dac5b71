// Stand-in for the web container SDK (not available): answers the bridge methods of the app's
// AbstractJSBPerformer (given to KNBWebManager.init). The page's JSON parameters become the
// performer's parameter models; the performer answers through this handler as its delegate, and
// its result goes back as JSON with status "success" or "fail".
package com.dianping.titans.js.jshandler;

import android.content.Context;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titans.js.JsHost;
import com.dianping.titansadapter.AbstractJSBPerformer;
import com.dianping.titansmodel.JsonWritable;
import com.dianping.titansmodel.apimodel.a;
import com.dianping.titansmodel.apimodel.c;
import com.dianping.titansmodel.apimodel.e;
import com.dianping.titansmodel.apimodel.f;
import com.dianping.titansmodel.apimodel.g;
import com.google.gson.Gson;
import com.sankuai.meituan.android.knb.KNBWebManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class PerformerJsHandler extends BaseJsHandler implements IJSHandlerDelegate {

    private static final List<String> METHODS = Arrays.asList("login", "logout", "getUserInfo", "pay", "bind",
            "getCityInfo", "getFingerprint", "uploadPhoto", "getLocation", "share");

    public static boolean handles(String method) {
        return METHODS.contains(method);
    }

    @Override
    public void exec() {
        AbstractJSBPerformer performer = KNBWebManager.getJSBPerformer();
        if (performer == null) {
            jsCallbackErrorMsg("bridge performer not set");
            return;
        }
        JSONObject args = getArgs();
        switch (getMethod()) {
            case "login":
                performer.login(this);
                break;
            case "logout":
                performer.logout(this);
                break;
            case "getUserInfo":
                performer.getUserInfo(this);
                break;
            case "pay":
                performer.pay(new e(), this);
                break;
            case "bind":
                performer.bind(new a(), this);
                break;
            case "getCityInfo":
                performer.getCityInfo(this);
                break;
            case "getFingerprint": {
                c params = new c();
                params.a = args.optString("extra");
                performer.getFingerprint(params, this);
                break;
            }
            case "uploadPhoto": {
                g params = new g();
                Object localIds = args.opt("localIds");
                params.a = localIds != null ? localIds.toString() : "";
                performer.uploadPhoto(params, this);
                break;
            }
            case "getLocation":
                performer.getLocation(args, this);
                break;
            case "share": {
                f params = new f();
                params.f = args.optString("title");
                params.e = args.optString("desc");
                params.g = args.optString("content");
                params.c = args.optString("url");
                params.b = args.optString("image");
                params.h = args.optString("miniProgramId");
                performer.share(params, this);
                break;
            }
            default:
                jsCallbackErrorMsg("unknown method " + getMethod());
        }
    }

    @Override
    public void successCallback(Object result) {
        jsCallback(toJson(result, "success"));
    }

    @Override
    public void failCallback(Object result) {
        jsCallback(toJson(result, "fail"));
    }

    @Override
    public Context getContext() {
        JsHost host = jsHost();
        return host != null ? host.getContext() : KNBWebManager.getContext();
    }

    @Override
    public JsHost getJsHost() {
        return jsHost();
    }

    /**
     * A success keeps a status the result set; a failure is always "fail".
     */
    private static JSONObject toJson(Object result, String status) {
        JSONObject json;
        if (result == null) {
            json = new JSONObject();
        } else if (result instanceof JSONObject) {
            json = (JSONObject) result;
        } else if (result instanceof JsBridgeResult) {
            json = ((JsBridgeResult) result).writeToJSON();
        } else if (result instanceof JsonWritable) {
            json = ((JsonWritable) result).writeToJSON();
        } else {
            try {
                json = new JSONObject(new Gson().toJson(result));
            } catch (JSONException | RuntimeException e) {
                json = new JSONObject();
                try {
                    json.put("result", String.valueOf(result));
                } catch (JSONException ignored) {
                }
            }
        }
        try {
            if ("fail".equals(status) || !json.has("status")) {
                json.put("status", status);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
