/*
 * Bridges JS network calls to ApiClient: fetch sends a GET with the "params" object as a map, and
 * post sends the params as a flat key/value string array. Both strip either of two fixed base-URL
 * prefixes from "url" so that ApiClient receives the relative path. Both unpack the response the
 * same way: the DPObject's "data" string, or the concatenation of a string-array field when that
 * is empty, is parsed as a JSON object and passed to onSuccess. A missing or non-DPObject result,
 * unparseable data or a request failure goes to onFail with errMsg, plus errCode for request
 * failures.
 */
package com.dianping.kmm.picasso.commonbridge;

import androidx.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.callback.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@JsModule(name = "mapi", stateless = true)
@Keep
public class MapiModule {
    @Keep
    @JsMethod(name = "fetch")
    public void fetch(final PicassoController controller, JSONObject jsonObject, final JsCallback publicCallback) {
        String URL = "";
        // Caching stays off for fetch, because type is not changed before the call.
        CacheType type = CacheType.DISABLED;
        com.alibaba.fastjson.JSONObject bodyObject = null;
        try {
            URL = jsonObject.getString("url");
            URL = URL.replace("http://staging-api.example/rest/saas/", "");
            URL = URL.replace("http://api.example/rest/saas/", "");
            // fastjson re-parses the org.json text so that the params can be handed to ApiClient
            // as a Map.
            bodyObject = JSON.parseObject(jsonObject.getJSONObject("params").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().get(controller.getContext(), URL, (Map) bodyObject, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                // A null response, a null result or a result of another type reports errMsg from
                // response.error(), or null when the response itself is null.
                if (null == response || null == response.result() || !(response.result() instanceof DPObject)) {
                    publicCallback.onFail(new JSONBuilder().put("errMsg", null == response ? null : response.error()).toJSONObject());
                } else {
                    DPObject res = (DPObject) response.result();
                    String data = res.getString("data");
                    // Large payloads may arrive split across the string array instead of "data",
                    // and stringFor64 joins them back together.
                    data = stringFor64(data, res.getStringArray("fuck64kdatalist"));
                    try {
                        // The joined text must be a JSON object; an array or an empty string
                        // throws here and goes to onFail.
                        JSONObject jsonObject = new JSONObject(data);
                        publicCallback.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        publicCallback.onFail(new JSONBuilder().put("errMsg", e.getMessage()).toJSONObject());
                    }

                }
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                publicCallback.onFail(new JSONBuilder().put("errMsg", msg).put("errCode", code).toJSONObject());
            }
        }, type, true);
    }

    @Keep
    @JsMethod(name = "post")
    public void post(final PicassoController controller, JSONObject jsonObject, final JsCallback publicCallback) {
        String URL = "";
        // Flattened as key, value, key, value in the keys iterator's order. For example,
        // {"a":1,"b":"x"} becomes ["a","1","b","x"], because getString turns non-string values
        // into their text.
        List<String> params = new ArrayList<String>();
        try {
            URL = jsonObject.getString("url");
            URL = URL.replace("http://staging-api.example/rest/saas/", "");
            URL = URL.replace("http://api.example/rest/saas/", "");
            JSONObject bodyObject = jsonObject.getJSONObject("params");
            Iterator temIterato = bodyObject.keys();
            while (temIterato.hasNext()) {
                String key = (String) temIterato.next();
                String value = bodyObject.getString(key);
                System.out.println("key: " + key + ",value:" + value);
                params.add(key);
                params.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed request is reported to JS and never sent, unlike fetch, which goes on
            // after a parse error.
            publicCallback.onFail(new JSONBuilder().put("errMsg", e.getMessage()).toJSONObject());
            return;
        }

        ApiClient.getInstance().post(controller.getContext(), URL, params.toArray(new String[params.size()]), new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                if (null == response || null == response.result() || !(response.result() instanceof DPObject)) {
                    publicCallback.onFail(new JSONBuilder().put("errMsg", null == response ? null : response.error()).toJSONObject());
                } else {
                    DPObject res = (DPObject) response.result();
                    String data = res.getString("data");
                    data = stringFor64(data, res.getStringArray("fuck64kdatalist"));
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        publicCallback.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        publicCallback.onFail(new JSONBuilder().put("errMsg", e.getMessage()).toJSONObject());
                    }

                }
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                publicCallback.onFail(new JSONBuilder().put("errMsg", msg).put("errCode", code).toJSONObject());
            }
        }, true);
    }

    private CacheType getType(String typeStr) {
        CacheType type = CacheType.DISABLED;

        if (typeStr.equals("")) {
            type = CacheType.CRITICAL;
        } else if (typeStr.equals("")) {
            type = CacheType.DAILY;
        } else if (typeStr.equals("")) {
            type = CacheType.HOURLY;
        } else if (typeStr.equals("")) {
            type = CacheType.NORMAL;
        } else if (typeStr.equals("")) {
            type = CacheType.SERVICE;
        }
        return type;
    }

    // 数据为空时，把分段返回的数据列表拼接起来
    private static String stringFor64(String data, String[] dataList) {
        // Non-empty data wins and the list is ignored. Null or empty data with a null or empty
        // list gives "". For example, empty data with the list ["{\"a\"", ":1}"] yields
        // "{\"a\":1}".
        if (TextUtils.isEmpty(data)) {
            if (dataList != null && dataList.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String s : dataList) {
                    builder.append(s);
                }
                return builder.toString();
            } else {
                return "";
            }
        } else {
            return data;
        }

    }

}
