// Stand-in for the code-log SDK (not available): writes each entry (time, level, class,
// tag, message) to logcat and to codelog/codelog.txt in the app's files dir, which upload() hands
// on: it moves the file to codelog/reported-<time>.txt for the host app's log collection. Before
// init the entries go to logcat only.
package com.dianping.codelog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CodeLog {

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
        return log.renameTo(reported) ? reported : null;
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
