/*
 * Catches uncaught Java exceptions process-wide, writes one tombstone text file for the first
 * crash, then hands the exception to the default handler that was installed before. init must run
 * first: it records the prior handler, installs this singleton and registers for lifecycle
 * callbacks, which only update the static appState copied into the tombstone. In uncaughtException
 * one thread wins firstCrash and runs writeTombstone, while later crashing threads sleep until
 * writeComplete is set. writeTombstone writes the header and stack trace, then
 * SnareConfig-selected details through the two writeField overloads, and finally reports to
 * CrashContext.
 */
package com.meituan.snare;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.metricx.MetricxConfig;
import com.meituan.android.common.metricx.helpers.AppLifecycle;
import com.meituan.android.common.metricx.helpers.PageTracker;
import com.meituan.android.common.metricx.utils.LogcatUtil;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.crashreporter.CrashReporterConfig;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.util.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

class CrashHandler implements AppLifecycle.BackgroundListener, AppLifecycle.ForegroundListener, Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * Handler that was installed before this one; every crash except the skipped watchdog timeout
     * is passed on to it afterwards. Null also means init has not yet installed this handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    private Context context;
    private SnareConfig config;
    /**
     * Claimed through compareAndSet by at most one crashing thread, so at most one tombstone is
     * written per process.
     */
    static final AtomicBoolean firstCrash = new AtomicBoolean(true);
    /**
     * Set at the end of writeTombstone; volatile so threads polling in uncaughtException see the
     * change.
     */
    static volatile boolean writeComplete = false;
    /**
     * Last lifecycle state reported by AppLifecycle; it stays onBackground until a foreground
     * callback arrives.
     */
    private static String appState = "onBackground";

    private CrashHandler() {
    }

    static CrashHandler getInstance() {
        return INSTANCE;
    }

    void init(Context ctx, SnareConfig cfg) {
        this.context = ctx;
        this.config = cfg;
        Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // Only the first init swaps handlers, so a second call does not save this object as its
        // own predecessor; context and config are still replaced on every call.
        if (defaultHandler == null) {
            defaultHandler = defaultUEH;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        AppLifecycle.getInstance().addBackgroundObserver((AppLifecycle.BackgroundObserver) this);
        AppLifecycle.getInstance().addForegroundObserver((AppLifecycle.ForegroundObserver) this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A TimeoutException on the FinalizerWatchdogDaemon thread is dropped entirely: no
        // tombstone is written and the previous default handler is not called.
        if (TextUtils.equals(thread.getName(), "FinalizerWatchdogDaemon") && throwable instanceof TimeoutException) {
            return;
        }
        try {
            // Example: two threads crash together; the one whose compareAndSet flips true to false
            // writes the file, the other polls every 500 ms until writeComplete is true, so it
            // reaches the previous handler only after the file is finished.
            if (firstCrash.compareAndSet(true, false)) {
                writeTombstone(thread, throwable);
                Log.d("JavaCrashHandler", "first thread write completed");
            } else {
                Log.d("JavaCrashHandler", "second thread start crash");
                while (!writeComplete) {
                    Log.d("JavaCrashHandler", "wait first thread write complete");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            // Errors here are only logged, so the previous handler below still receives the
            // original exception.
            Logger.getInstance().error("java handleException crash", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void writeTombstone(Thread thread, Throwable throwable) {
        Log.d("JavaCrashHandler", "first thread start crash");
        System.out.println("Crash GUID: " + CrashFileManager.getInstance().getCrashGuid());
        Date now = new Date();
        String filePath = CrashFileManager.getInstance().createCrashFilePath("Java-crash");
        File crashFile = new File(filePath);
        boolean success = false;
        RandomAccessFile f = null;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The stack trace is rendered to a string before the file opens, because the same text is
        // written to the file and also passed to buildExtraInfo and onCrashWritten.
        throwable.printStackTrace(pw);
        pw.flush();
        String stackTrace = sw.toString();
        try {
            // Mode rws makes each write reach storage synchronously, so the bytes already written
            // survive if the process dies partway through.
            f = new RandomAccessFile(crashFile, "rws");
            // write header
            String header = "****************Tombstone****************";
            f.write(header.getBytes("UTF-8"));
            f.write("\n".getBytes("UTF-8"));
            // write stacktrace
            f.write(stackTrace.getBytes("UTF-8"));
            // success covers only the header and stack trace; a later failure in the detail
            // section still leaves it true.
            success = true;
            // ProcessMonitor is stopped only after the essential part of the tombstone is on disk.
            ProcessMonitor.getInstance().stop();
            // Each detail field is written as a name line followed by a value line, and the block
            // sits between two dashed separator lines.
            if (config.includeDetails) {
                String details = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---";
                f.write(details.getBytes("UTF-8"));
                f.write("\n".getBytes("UTF-8"));
                // write generic info
                int pid = Process.myPid();
                int tid = Process.myTid();
                String thrName = thread.getName();
                String crashTime = CrashContext.getInstance().dateFormat.format(now);
                writeField(f, "Crash type", "java");
                writeField(f, "Crash UUID", CrashFileManager.getInstance().getCrashGuid());
                writeField(f, "Start time", CrashContext.getInstance().startTime);
                writeField(f, "Crash time", crashTime);
                writeField(f, "Pid", pid);
                writeField(f, "Process name", config.processName);
                writeField(f, "Tid", tid);
                writeField(f, "Thread name", thrName);
                writeField(f, "App version", MetricxConfig.getInstance().getAppVersion());
                writeField(f, "processABI", NativeCrashHandler.aarch());
                writeField(f, "dfpid", CrashReporterConfig.getInstance().getDfpId());
                writeField(f, "maxMemApp", DeviceUtil.getAppMaxMemory(context));
                writeField(f, "totalMemPhone", DeviceUtil.getDeviceTotalMemory(context));
                writeField(f, "totalMemApp", DeviceUtil.getAppTotalMemory(context));
                writeField(f, "App state", appState);
                writeField(f, "Chrome version", SnareUtils.getChromeVersion(context));
                writeField(f, "WebView PackageName", SnareUtils.getWebViewPackageName(context));
                writeField(f, "APK Hash", config.getApkHash());
                writeField(f, "Rooted", DeviceUtil.isRooted());
                writeField(f, "API level", Build.VERSION.SDK_INT);
                writeField(f, "OS version", Build.VERSION.RELEASE);
                writeField(f, "ABI list", DeviceUtil.getAbiList());
                writeField(f, "Manufacturer", Build.MANUFACTURER);
                writeField(f, "Brand", Build.BRAND);
                writeField(f, "Model", Build.MODEL);
                writeField(f, "Build fingerprint", Build.FINGERPRINT);
                writeField(f, "Android Id", MetricxConfig.getInstance().getAndroidId());
                writeField(f, "MRN JS Details", SnareUtils.formatMrnDetails(MetricsManager.getInstance().getMrnInfo()));
                writeField(f, "OOMPage", PageTracker.getInstance().getOomPage());
                writeField(f, "appLaunched", PageTracker.getInstance().getLaunchCount());
                Thread mainThr = Looper.getMainLooper().getThread();
                // The main thread's stack is added only when a different thread crashed, with each
                // frame written as four spaces, at, and the frame text, like printStackTrace
                // output.
                if (thread.getId() != mainThr.getId()) {
                    StringBuilder builder = new StringBuilder();
                    for (StackTraceElement traceElement : mainThr.getStackTrace()) {
                        builder.append("    at ").append(traceElement.toString()).append("\n");
                    }
                    f.write("Main thread".getBytes("UTF-8"));
                    f.write("\n".getBytes("UTF-8"));
                    f.write(builder.toString().getBytes("UTF-8"));
                    f.write("\n".getBytes("UTF-8"));
                }
                // For an OutOfMemoryError the process's /proc maps file is copied raw in 1024-byte
                // chunks; a read failure writes the marker IOException instead, and a newline
                // always ends the section.
                if (throwable instanceof OutOfMemoryError) {
                    f.write("Memory map".getBytes("UTF-8"));
                    f.write("\n".getBytes("UTF-8"));
                    FileInputStream fis = null;
                    try {
                        String mapsFile = "/proc/" + pid + "/maps";
                        fis = new FileInputStream(mapsFile);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = fis.read(buffer)) > 0) {
                            f.write(buffer, 0, length);
                        }
                    } catch (IOException ioe) {
                        f.write("IOException".getBytes("UTF-8"));
                    } finally {
                        if (fis != null) {
                            fis.close();
                        }
                        f.write("\n".getBytes("UTF-8"));
                    }
                }
                // A logcatLines of zero or less leaves out the Logcat section.
                if (config.logcatLines > 0) {
                    writeField(f, "Logcat", LogcatUtil.getLogcat(pid, config.logcatLines));
                }
                writeField(f, "Memory info", SnareUtils.getMemoryInfo(pid));
                if (config.includeFdInfo) {
                    writeField(f, "FD info", SnareUtils.getFdInfo(pid));
                }
                if (config.includeOtherThreads) {
                    writeField(f, "Other threads", SnareUtils.getOtherThreadsInfo(thread, config.otherThreadsLimit));
                }
                f.write(details.getBytes("UTF-8"));
                f.write("\n".getBytes("UTF-8"));
                // buildExtraInfo receives the same stack trace text written at the top of the
                // file.
                f.write(CrashContext.getInstance().buildExtraInfo(stackTrace, true).getBytes("UTF-8"));
            }

        } catch (Throwable writeError) {
            // Tries to record the error inside the file itself; if the RandomAccessFile could not
            // be opened, f is null, this write throws and the error is swallowed so logging below
            // still happens.
            try {
                writeField(f, "Catch Throwable", writeError.toString());
            } catch (Throwable ignore) {
            }
            try {
                Logger.getInstance().error("java handleException crash when write file", writeError);
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (Exception ignore) {
                }
            }
        }

        // Runs whether or not writing failed and tells CrashContext whether the stack trace
        // reached disk; writeComplete is set only afterwards, so waiting threads resume after this
        // report.
        CrashContext.getInstance().onCrashWritten(stackTrace, success, true);
        Log.d("JavaCrashHandler", "first thread write completed");
        writeComplete = true;
    }

    /**
     * String concatenation turns any value, including null and numbers, into text; for example
     * writeField(f, Pid, 1234) writes Pid, a newline, 1234 and a newline.
     */
    private void writeField(final RandomAccessFile f, String field, Object value) throws Throwable {
        writeField(f, field, "" + value);
    }

    private void writeField(final RandomAccessFile f, String field, String value) throws Throwable {
        f.write(field.getBytes("UTF-8"));
        f.write("\n".getBytes("UTF-8"));
        // A null string becomes the literal text null, so every field still gets a value line.
        f.write((null == value ? "null" : value).getBytes("UTF-8"));
        f.write("\n".getBytes("UTF-8"));
    }

    @Override
    public void onBackground() {
        appState = "onBackground";
    }

    @Override
    public void onForeground() {
        appState = "onForeground";
    }

}
