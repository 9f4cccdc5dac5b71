// Stand-in for the network log (Logan) SDK (not available): w() appends a line to the day's log
// file under files/logan/ (yyyy-MM-dd.log); s() moves the logs of the given days to
// files/logan/reported/ with the union id and the report type in their names, and uploads them in
// the background through the app's LoganHttpClient (POST logan/upload on the log host, with date,
// union id, report type and the instance id); a file is deleted once the log host took it.
// beta picks the log host's test environment, debug logs the uploads.
package com.dianping.networklog;

import android.content.Context;
import android.net.Uri;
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

    public static boolean beta;
    public static boolean debug;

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
        final java.util.List<File> moved = new java.util.ArrayList<>();
        final java.util.List<String> days = new java.util.ArrayList<>();
        for (String date : dates) {
            File log = new File(dir, date + ".log");
            File target = new File(reported, date + "-" + unionId + "-" + reportType + ".log");
            if (log.isFile() && log.renameTo(target)) {
                moved.add(target);
                days.add(date);
            }
        }
        if (moved.isEmpty()) {
            return;
        }
        final String instanceId = InstanceIdProvider.getInstanceId(com.meituan.android.singleton.a.getApplication());
        new Thread(() -> {
            for (int i = 0; i < moved.size(); i++) {
                Uri url = Uri.parse("logan/upload").buildUpon().appendQueryParameter("date", days.get(i))
                        .appendQueryParameter("unionId", unionId == null ? "" : unionId)
                        .appendQueryParameter("type", reportType == null ? "" : reportType).build();
                java.util.Map<String, String> headers = new java.util.HashMap<>();
                headers.put("Content-Type", "text/plain; charset=utf-8");
                headers.put("instance-id", instanceId);
                try {
                    if (LoganHttpClient.getInstance().doPost(url.toString(), new java.io.FileInputStream(moved.get(i)), headers) != null) {
                        moved.get(i).delete();
                    }
                } catch (IOException e) {
                    Log.w("logan", "cannot read " + moved.get(i), e);
                }
            }
        }, "logan-upload").start();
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
