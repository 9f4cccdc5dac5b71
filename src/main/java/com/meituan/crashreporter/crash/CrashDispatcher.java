package com.meituan.crashreporter.crash;

import android.content.Context;
import android.os.Looper;

import com.meituan.android.common.babel.fileuploader.FileUploader;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.ReportContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Turns each reported crash or exception into a report: what happened, where (thread, stack) and
 * on what device (the ReportContext: os, model, screen, network, the app's fields and info
 * providers), with the headers of the app's header provider. The latest reports are kept; once
 * init has run (uploading is enabled) each report is also sent through the file uploader.
 */
public final class CrashDispatcher {

    private static final int KEPT_REPORTS = 20;
    private static final CrashDispatcher INSTANCE = new CrashDispatcher();

    /** The latest reports, oldest first. */
    final LinkedList<JSONObject> reports = new LinkedList<>();
    private volatile Context context;

    private CrashDispatcher() {
    }

    public static CrashDispatcher getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Reports the crash unless the configuration's crash filter refuses it (by the throwable's
     * class name).
     */
    public void report(Throwable throwable, int type, String tag, boolean isViaHornLogan) {
        if (throwable == null) {
            return;
        }
        Thread thread = Thread.currentThread();
        boolean mainThread = thread == Looper.getMainLooper().getThread();
        CrashReporter reporter = CrashReporter.getInstance();
        if (!reporter.getConfig().getCrashFilter().accept(throwable.getClass().getName(), mainThread)) {
            return;
        }
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        JSONObject report = new JSONObject();
        try {
            report.put("type", type);
            report.put("tag", tag == null ? "" : tag);
            report.put("viaLogan", isViaHornLogan);
            report.put("time", System.currentTimeMillis());
            report.put("thread", thread.getName());
            report.put("mainThread", mainThread);
            report.put("stack", stack.toString());
            ReportContext rc = CrashReporter.getReportContext();
            if (rc != null) {
                report.put("os", rc.osName + " " + rc.osVersion);
                report.put("manufacturer", rc.manufacturer);
                report.put("model", rc.model);
                report.put("sdkVersion", rc.sdkVersion);
                report.put("screen", rc.getScreenSize());
                report.put("network", rc.getNetwork());
                report.put("appVersion", rc.getAppVersion());
                report.put("userId", rc.getUserId());
                report.put("device", rc.buildJson());
                report.put("info", rc.collectCrashInfo(thread.getName(), false));
            }
            report.put("headers", new JSONObject(reporter.getHeaders("crash")));
            Context ctx = context;
            if (ctx != null) {
                report.put("upload", upload(ctx, report));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (reports) {
            if (reports.size() == KEPT_REPORTS) {
                reports.removeFirst();
            }
            reports.addLast(report);
        }
    }

    /**
     * Writes the report to a file in the cache, uploads it and deletes it; returns the uploader's
     * answer ("success" or why it failed).
     */
    private static String upload(Context ctx, JSONObject report) {
        File dir = new File(ctx.getCacheDir(), "crashreporter");
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID() + ".json");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
            return "write failed: " + e.getMessage();
        }
        String result = FileUploader.upload(file.getAbsolutePath());
        file.delete();
        return result;
    }
}
