/*
 * Sends member-related requests through the shared ApiClient and adapts the replies to
 * AppointmentCallback. getMemberCards requests one page of card templates from a start index, and
 * postParam posts any JSONObject's fields as a flat form to a given path. Both use reply, which
 * casts the result to DPObject for onSuccess and forwards the code and message to onFailure. The
 * class is a lazily created singleton holding no state.
 */
package com.dianping.kmm.member.service;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.member.callback.AppointmentCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The member backend: the shop's member card templates (paged) and the member and card-order
 * posts (client/add, cardorder/add, cardorder/addbyclient).
 */
public class MemberService {

    private static MemberService sInstance;

    public static synchronized MemberService getInstance() {
        if (sInstance == null) {
            sInstance = new MemberService();
        }
        return sInstance;
    }

    /** One page of card templates from startIndex: nextStartIndex, isEnd, data[]. */
    public void getMemberCards(Context context, int startIndex, AppointmentCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("startIndex", String.valueOf(startIndex));
        ApiClient.getInstance().request(context, "membercard/querycardlist", params, reply(callback));
    }

    /** Posts each field of the param as a form field to the path. */
    public void postParam(Context context, JSONObject param, String path, AppointmentCallback callback) {
        List<String> pairs = new ArrayList<>();
        // Builds a flat key, value, key, value array in the order keys() returns them; for example
        // {"name":"A","sex":1} becomes ["name","A","sex","1"].
        for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
            String key = keys.next();
            pairs.add(key);
            // String.valueOf turns nested objects into their JSON text and a JSON null into
            // "null".
            pairs.add(String.valueOf(param.opt(key)));
        }
        ApiClient.getInstance().sendRequest(context, path, pairs.toArray(new String[0]), reply(callback));
    }

    private static RequestCallback reply(final AppointmentCallback callback) {
        return new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                callback.onSuccess((DPObject) response.result());
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                callback.onFailure(code, msg);
            }
        };
    }
}
