// Stand-in for the code-log SDK (not available; its log collector neither): writes each entry
// (time, level, class, tag, message) to logcat and to codelog/codelog.txt in the app's files dir.
// upload() moves the file to codelog/reported-<time>.txt and sends it in the background (POST
// https://codelog.example/codelog/upload?appId&unionId, through OkHttp to the test proxy host
// when one is set); a sent file is deleted, one not sent stays. Before init the entries go to
// logcat only.
package com.dianping.codelog;

import android.content.Context;
import android.util.Log;

import com.meituan.android.testability.Testability;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class CodeLog {

    private static final String UPLOAD_URL = "https://codelog.example/codelog/upload";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static volatile Context context;
    private static volatile CodeLogInfoProvider provider;

    private CodeLog() {
    }

    public static void init(Context ctx, CodeLogInfoProvider infoProvider) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        provider = infoProvider;
    }

    public static Context getContext() {
        return context;
    }

    public static void info(Class<?> cls, String message) {
        write("I", cls, null, message);
    }

    public static void info(Class<?> cls, String tag, String message) {
        write("I", cls, tag, message);
    }

    public static void error(Class<?> cls, String message) {
        write("E", cls, null, message);
    }

    public static void error(Class<?> cls, String tag, String message) {
        write("E", cls, tag, message);
    }

    /** Hands the entries written so far on; returns the file they were moved to, or null. */
    public static synchronized File upload() {
        File log = file();
        if (log == null || !log.isFile()) {
            return null;
        }
        File reported = new File(log.getParentFile(), "reported-" + System.currentTimeMillis() + ".txt");
        if (!log.renameTo(reported)) {
            return null;
        }
        new Thread(() -> send(reported), "codelog-upload").start();
        return reported;
    }

    private static void send(File reported) {
        CodeLogInfoProvider info = provider;
        String proxyHost = Testability.getProxyHost();
        HttpUrl url = HttpUrl.get((proxyHost != null ? proxyHost : "") + UPLOAD_URL).newBuilder()
                .addQueryParameter("appId", info == null ? "" : info.getAppId())
                .addQueryParameter("unionId", info == null ? "" : info.getUserIdentifier())
                .build();
        try {
            RequestBody body = RequestBody.create(MediaType.get("text/plain; charset=utf-8"), Files.readAllBytes(reported.toPath()));
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                if (response.isSuccessful()) {
                    reported.delete();
                }
            }
        } catch (IOException e) {
            Log.w("codelog", "upload failed, kept " + reported, e);
        }
    }

    private static File file() {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        File dir = new File(ctx.getFilesDir(), "codelog");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "codelog.txt");
    }

    private static synchronized void write(String level, Class<?> cls, String tag, String message) {
        String name = cls == null ? "" : cls.getSimpleName();
        String line = level + " " + name + (tag != null ? " [" + tag + "]" : "") + " " + message;
        if ("E".equals(level)) {
            Log.e("codelog", line);
        } else {
            Log.i("codelog", line);
        }
        File log = file();
        if (log == null) {
            return;
        }
        CodeLogInfoProvider info = provider;
        String user = info == null ? "" : info.getUserIdentifier();
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (OutputStream out = new FileOutputStream(log, true)) {
            out.write((stamp + " " + user + " " + line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("codelog", "cannot write " + log, e);
        }
    }
}
