// Stand-in for the device-fingerprint SDK (not available): builds the fingerprint as Base64 of a
// JSON object with the provider's values and the device's build fields.
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class a {

    private final Context context;
    private final com.meituan.android.common.fingerprint.provider.a provider;

    public a(Context context, com.meituan.android.common.fingerprint.provider.a provider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.provider = provider;
    }

    /**
     * Reads the provider afresh on every call.
     */
    public String a() {
        JSONObject json = new JSONObject();
        try {
            long ts = provider.a();
            json.put("ts", ts > 0 ? ts : System.currentTimeMillis());
            json.put("version", provider.b());
            json.put("business", provider.c());
            json.put("source", provider.d());
            json.put("uuid", provider.f());
            json.put("deviceId", provider.g());
            json.put("extra", provider.h());
            json.put("dpid", provider.i());
            json.put("appKey", provider.j());
            json.put("hasExtraInfo", provider.e() != null);
            json.put("package", context.getPackageName());
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
