// Stand-in for the config-service SDK (not available): the base of a config service fed by MApi
// responses. The config is a JSON object kept in memory and in config.json under the directory
// a() names (the app's files dir unless overridden); a response's DPObject replaces it through
// a(JSONObject), and b() empties the copy in memory.
package com.dianping.configservice.impl;

import android.content.Context;
import android.util.Log;

import com.dianping.archive.DPObject;
import com.dianping.configservice.ConfigService;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class a implements ConfigService, RequestHandler {

    private static final String TAG = "configservice";

    private final Context context;
    protected final MApiService service;
    private JSONObject config = new JSONObject();

    public a(Context context, MApiService service) {
        this.context = context;
        this.service = service;
    }

    /** Directory the config is cached in. */
    protected File a() {
        return context.getFilesDir();
    }

    @Override
    public void onRequestFinish(Request2 request, Response response) {
        a((MApiRequest) request, (MApiResponse) response);
    }

    @Override
    public void onRequestFailed(Request2 request, Response response) {
        Log.w(TAG, "config request failed: " + response.error());
    }

    public void a(MApiRequest request, MApiResponse response) {
        Object result = response.result();
        if (result instanceof DPObject) {
            try {
                a(new JSONObject(result.toString()));
            } catch (JSONException e) {
                Log.w(TAG, "config is not a JSON object", e);
            }
        }
    }

    /** Takes a new config and stores it. */
    public void a(JSONObject json) {
        synchronized (this) {
            config = json == null ? new JSONObject() : json;
        }
        File file = new File(a(), "config.json");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
    }

    /** Empties the config in memory. */
    public synchronized void b() {
        config = new JSONObject();
    }
}
