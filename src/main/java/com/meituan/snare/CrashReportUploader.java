/*
 * Manages crash files on disk after startup. start deletes obsolete files, then polls memory state
 * on a LoopTaskScheduler thread and uploads the pending crash file once memory is tight and Wi-Fi
 * is up. dispatchFiles gives crash files to matching VersionEntry objects and deletes those no
 * version claims. Each upload outcome is written to a separate result file.
 */
package com.meituan.snare;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.meituan.android.common.babel.fileuploader.FileUploader;
import com.meituan.crashreporter.util.ProcessUtil;
import com.meituan.metrics.util.DeviceUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

class CrashReportUploader {

    private static final CrashReportUploader INSTANCE = new CrashReportUploader();
    /**
     * Created once and reused by later start calls, so its cached threshold survives; it is also
     * the key LoopTaskScheduler uses to track the pending run.
     */
    private LoopTaskScheduler.LoopCondition condition;

    private CrashReportUploader() {

    }

    static CrashReportUploader getInstance() {
        return INSTANCE;
    }

    void start(final Context context, SnareConfig config) {
        cleanOldFiles();
        if (condition == null) {
            condition = new LoopTaskScheduler.LoopCondition() {

                int threshold = 0;

                @Override
                public boolean shouldContinue() {
                    // Memory pressure means the heap is within 50 MB of its cap; for example
                    // maxMemory 512 MB gives mm 462, so a totalMemory of 470 MB counts as
                    // overhead.
                    long mm = Runtime.getRuntime().maxMemory() / 1024 / 1024 - 50;
                    long mt = Runtime.getRuntime().totalMemory() / 1024 / 1024;
                    boolean overhead = mt > mm;
                    // The threshold is chosen on the first check only, taking the larger value
                    // when any entry in the ABI list contains 64.
                    if (threshold == 0) {
                        if (DeviceUtil.getAbiList().contains("64")) {
                            threshold = 3900000;
                        } else {
                            threshold = 2900000;
                        }
                    }
                    boolean fdExceeded = ProcessUtil.getVirtualMemorySize() > threshold;
                    // An upload happens only when a limit is passed and Wi-Fi is connected;
                    // returning false ends polling after that single upload, while pressure
                    // without Wi-Fi keeps the loop going.
                    if (overhead || fdExceeded) {
                        if (isWifiConnected(context)) {
                            uploadCrashFile();
                            return false;
                        }
                    }
                    return true;
                }
            };
        }
        // The first check runs at once, then again every 20 seconds while the condition returns
        // true.
        LoopTaskScheduler.getInstance().schedule(20000, condition);
    }

    private void cleanOldFiles() {
        File[] files = CrashFileManager.getInstance().getObsoleteFiles();
        if (files != null && files.length > 0) {
            for (File crashFile : files) {
                if (crashFile != null) {
                    CrashFileManager.getInstance().deleteFile(crashFile.getAbsolutePath());
                }
            }
        }
    }

    private void uploadCrashFile() {
        String filePath = CrashFileManager.getInstance().getUploadFilePath();
        if (SnareUtils.isNotEmpty(filePath)) {
            File crashFile = new File(filePath);
            String result;
            if (!crashFile.exists()) {
                result = "file does not exist";
            } else {
                String gzFilePath = crashFile.getAbsolutePath() + ".zip";
                // The crash file is zipped beside itself with a .zip suffix and uploaded only when
                // zip returns exactly success; otherwise the zip result is what gets recorded.
                result = FileUploader.zip(crashFile, new File(gzFilePath));
                if (TextUtils.equals(result, "success")) {
                    result = FileUploader.upload(gzFilePath);
                }
            }
            writeUploadResult(result);
            // The crash file is deleted whatever the outcome, so a failed upload is not retried
            // from it.
            CrashFileManager.getInstance().deleteFile(filePath);
        }
    }

    private void writeUploadResult(String result) {
        BufferedWriter writer = null;
        try {
            File resultFile = new File(CrashFileManager.getInstance().getUploadResultPath());
            // FileWriter without append replaces the previous result; any write error is ignored.
            writer = new BufferedWriter(new FileWriter(resultFile));
            writer.write(result);
            writer.flush();
        } catch (Throwable ignore) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    void dispatchFiles(VersionEntry[] versions) {
        File[] files = CrashFileManager.getInstance().getCrashFiles();
        if (files != null && files.length > 0) {
            // Each version claims at most one file, the first match in array order; claimed slots
            // are set to null so no later version takes them and the cleanup loop skips them.
            for (VersionEntry ver : versions) {
                for (int i = 0; i < files.length; ++i) {
                    File crashFile = files[i];
                    if (crashFile != null && CrashFileManager.getInstance().matchesVersion(ver.version, crashFile.getAbsolutePath())) {
                        ver.attachFile(crashFile);
                        files[i] = null;
                        break;
                    }
                }
            }
            // Files that no version claimed are deleted.
            for (File crashFile : files) {
                if (crashFile != null) {
                    CrashFileManager.getInstance().deleteFile(crashFile.getAbsolutePath());
                }
            }
        }
    }

    private boolean isWifiConnected(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
            // Any failure while looking up the network is treated as not on Wi-Fi.
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
        } catch (Throwable ignore) {
        }
        return false;
    }

}
