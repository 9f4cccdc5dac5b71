// Stand-in for the app-update SDK (not available; its update server neither): asks the update
// server (GET https://update.example/appupdate/check, through OkHttp to the test proxy host when
// one is set) whether a newer version exists; JSON reply {code, data: VersionInfo}. A newer
// version is offered for download (state 3) unless its package is already stored and the
// listener allows its install (c.a()): then it is offered (state 2), else the stored package is
// dropped and the version offered for download; downloading stores the package under
// files/uptodate/ and, when the listener allows the install, offers it (state 2), else drops it;
// installing hands it to the system installer.
package com.meituan.android.uptodate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.testability.Testability;
import com.meituan.android.uptodate.interfac.a;
import com.meituan.android.uptodate.interfac.c;
import com.meituan.android.uptodate.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class b {

    private static final String CHECK_URL = "https://update.example/appupdate/check";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static b instance;

    private final Context context;
    private String uuid;
    private String key;
    private c listener;
    private VersionInfo pending;

    private b(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized b a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new b(context);
        }
        return instance;
    }

    public b b(String uuid) {
        this.uuid = uuid;
        return this;
    }

    /** The download's network type (1 any network); every network is used here. */
    public b a(int networkType) {
        return this;
    }

    /** The key the download notifications are filed under. */
    public b a(String key) {
        this.key = key;
        return this;
    }

    public b a(c listener) {
        this.listener = listener;
        return this;
    }

    public void a(int versionCode, String channel, String appName, int userId, long appUserId, boolean beta,
                  Map<String, String> params, final a callback) {
        HttpUrl.Builder url = HttpUrl.get(CHECK_URL).newBuilder()
                .addQueryParameter("versionCode", String.valueOf(versionCode))
                .addQueryParameter("channel", channel)
                .addQueryParameter("appName", appName)
                .addQueryParameter("userId", String.valueOf(userId))
                .addQueryParameter("uuid", uuid)
                .addQueryParameter("beta", String.valueOf(beta));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        final String target = url.build().toString();
        new Thread(() -> {
            VersionInfo info = null;
            try (Response response = client.newCall(new Request.Builder().url(proxied(target)).build()).execute()) {
                JsonObject reply = new Gson().fromJson(response.body().string(), JsonObject.class);
                if (reply != null && reply.has("code") && reply.get("code").getAsInt() == 200 && reply.has("data")) {
                    info = new Gson().fromJson(reply.get("data"), VersionInfo.class);
                }
            } catch (IOException | RuntimeException e) {
                info = null;
            }
            final VersionInfo result = info;
            main.post(() -> callback.a(result));
        }, "uptodate-check").start();
    }

    /** Offers the version: install when its package is stored and the listener allows it, else download. */
    public void a(VersionInfo versionInfo, String signature) {
        pending = versionInfo;
        if (listener != null) {
            File stored = apk(versionInfo);
            if (stored.isFile() && !listener.a()) {
                stored.delete();
            }
            listener.a(stored.isFile() ? 2 : 3, versionInfo, null);
        }
    }

    /** Downloads the offered version's package. */
    public void a(boolean wifiOnly, String uuid) {
        final VersionInfo info = pending;
        final c current = listener;
        if (info == null || current == null) {
            return;
        }
        current.a(4, info, null);
        new Thread(() -> {
            File target = apk(info);
            try (Response response = client.newCall(new Request.Builder().url(proxied(info.appHttpsUrl)).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("package not served: HTTP " + response.code());
                }
                long total = response.body().contentLength();
                target.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long progress = done;
                        main.post(() -> current.a(progress, total > 0 ? total : progress));
                    }
                }
                main.post(() -> {
                    current.a(5, info, null);
                    if (current.a()) {
                        current.a(2, info, null);
                    } else {
                        target.delete();
                    }
                });
            } catch (IOException | RuntimeException e) {
                target.delete();
                main.post(() -> current.a(8, info, e instanceof Exception ? e : null));
            }
        }, "uptodate-download").start();
    }

    /** Hands the stored package of the offered version to the system installer. */
    public void b(Context context) {
        if (pending == null || !apk(pending).isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk(pending)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private File apk(VersionInfo info) {
        return new File(context.getFilesDir(), "uptodate/" + (key != null ? key : "app") + "-" + info.versioncode + ".apk");
    }

    private static String proxied(String url) {
        String proxyHost = Testability.getProxyHost();
        return proxyHost != null ? proxyHost + url : url;
    }
}
