// Stand-in for the dynamic resource delivery (DD) SDK (not available): loads the bundles of one
// business. A bundle comes from the resource server (GET https://dd.example/ddd/resource with
// busId, name and env, sent through OkHttp to the test proxy host when one is set) as JSON
// {code, data: {name, version, md5, tags, content (base64)}}; its md5 is checked and it is stored
// under files/ddd/<busId>/<name>/ with its description beside it.
package com.meituan.met.mercury.load.core;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.testability.Testability;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class d {

    private static final String SERVER = "https://dd.example/ddd/resource";
    private static final OkHttpClient client = new OkHttpClient();

    private final String busId;
    private boolean debug;

    d(String busId) {
        this.busId = busId;
    }

    /** Debug loaders ask for the test environment's bundles. */
    public void a(boolean debug) {
        this.debug = debug;
    }

    public void a(final String bundleName, final DDLoadStrategy strategy, final k callback) {
        new Thread(() -> load(bundleName, strategy, callback), "dd-load").start();
    }

    public void a(Set<String> bundleNames, DDLoadStrategy strategy, k callback) {
        for (String name : bundleNames) {
            a(name, strategy, callback);
        }
    }

    private void load(String name, DDLoadStrategy strategy, k callback) {
        DDResource stored = stored(name);
        if (stored != null && strategy != DDLoadStrategy.NET_FIRST) {
            callback.onSuccess(stored);
            return;
        }
        try {
            callback.onSuccess(download(name));
        } catch (Exception e) {
            if (stored != null) {
                callback.onSuccess(stored);
            } else {
                callback.onFail(e);
            }
        }
    }

    private File dir(String name) {
        Context context = com.meituan.android.singleton.a.getApplication();
        return new File(context.getFilesDir(), "ddd/" + busId + "/" + name);
    }

    private DDResource stored(String name) {
        File meta = new File(dir(name), "resource.json");
        if (!meta.isFile()) {
            return null;
        }
        try (Reader in = new FileReader(meta)) {
            return describe(name, new Gson().fromJson(in, JsonObject.class));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private DDResource describe(String name, JsonObject data) {
        List<String> tags = new ArrayList<>();
        if (data.has("tags")) {
            data.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
        }
        return new DDResource(name, data.get("version").getAsString(), data.get("md5").getAsString(), tags,
                new File(dir(name), name).getAbsolutePath());
    }

    private DDResource download(String name) throws IOException {
        String url = HttpUrl.get(SERVER).newBuilder().addQueryParameter("busId", busId)
                .addQueryParameter("name", name).addQueryParameter("env", debug ? "test" : "prod").build().toString();
        String proxyHost = Testability.getProxyHost();
        if (proxyHost != null) {
            url = proxyHost + url;
        }
        JsonObject reply;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            reply = new Gson().fromJson(response.body().string(), JsonObject.class);
        }
        if (reply == null || !reply.has("code") || reply.get("code").getAsInt() != 200 || !reply.has("data")) {
            throw new IOException(reply != null && reply.has("msg") ? reply.get("msg").getAsString() : "no resource " + name);
        }
        JsonObject data = reply.getAsJsonObject("data");
        byte[] content = Base64.decode(data.get("content").getAsString(), Base64.DEFAULT);
        if (!md5(content).equalsIgnoreCase(data.get("md5").getAsString())) {
            throw new IOException("md5 mismatch for " + name);
        }
        File dir = dir(name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(content);
        }
        data.remove("content");
        try (Writer out = new FileWriter(new File(dir, "resource.json"))) {
            new Gson().toJson(data, out);
        }
        return describe(name, data);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
