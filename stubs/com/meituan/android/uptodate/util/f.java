// Stand-in for the app-update SDK (not available): remembers the newest version the server
// announced, in the "uptodate" preferences.
package com.meituan.android.uptodate.util;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.uptodate.model.VersionInfo;

public final class f {

    private final Context context;

    private f(Context context) {
        this.context = context.getApplicationContext();
    }

    public static f a(Context context) {
        return new f(context);
    }

    public void a(VersionInfo versionInfo) {
        context.getSharedPreferences("uptodate", Context.MODE_PRIVATE).edit()
                .putString("latest", new Gson().toJson(versionInfo)).apply();
    }

    public VersionInfo a() {
        String json = context.getSharedPreferences("uptodate", Context.MODE_PRIVATE).getString("latest", null);
        return json == null ? null : new Gson().fromJson(json, VersionInfo.class);
    }
}
