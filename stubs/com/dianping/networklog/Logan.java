// Stand-in for the network log (Logan) SDK (not available; its log server neither): w() appends
// a line to the day's log file under files/logan/ (yyyy-MM-dd.log); s() hands the logs of the
// given days on for upload by moving each to files/logan/reported/ with the union id and the
// report type in its name.
package com.dianping.networklog;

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

public final class Logan {

    private Logan() {
    }

    public static synchronized void w(String log, int type) {
        File dir = dir();
        if (dir == null) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        try (OutputStream out = new FileOutputStream(new File(dir, day + ".log"), true)) {
            out.write((time + " " + type + " " + log + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("logan", "cannot write log", e);
        }
    }

    public static synchronized void s(String[] dates, String unionId, String reportType) {
        File dir = dir();
        if (dir == null || dates == null) {
            return;
        }
        File reported = new File(dir, "reported");
        if (!reported.isDirectory() && !reported.mkdirs()) {
            return;
        }
        for (String date : dates) {
            File log = new File(dir, date + ".log");
            if (log.isFile()) {
                log.renameTo(new File(reported, date + "-" + unionId + "-" + reportType + ".log"));
            }
        }
    }

    private static File dir() {
        Context context = com.meituan.android.singleton.a.getApplication();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "logan");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
