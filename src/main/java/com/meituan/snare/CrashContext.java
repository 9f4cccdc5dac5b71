package com.meituan.snare;

import android.util.Log;

import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.ReportContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * What a tombstone says about the launch besides the crash itself: the time format, when the
 * launch started and the crash reporter's device fields and info providers.
 */
final class CrashContext {

    private static final CrashContext INSTANCE = new CrashContext();

    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    final String startTime = dateFormat.format(new Date());

    private CrashContext() {
    }

    static CrashContext getInstance() {
        return INSTANCE;
    }

    /**
     * The crash reporter's device fields with its info providers' fields for the crashing thread,
     * as JSON; "{}" before the crash reporter is set up.
     */
    String buildExtraInfo(String stackTrace, boolean isJava) {
        ReportContext rc = CrashReporter.getReportContext();
        if (rc == null) {
            return "{}";
        }
        JSONObject json = rc.buildJson();
        JSONObject info = rc.collectCrashInfo(Thread.currentThread().getName(), !isJava);
        try {
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, info.get(key));
            }
        } catch (JSONException ignored) {
            // a field that cannot be copied is left out
        }
        return json.toString();
    }

    /**
     * The tombstone is on disk (success) and waits for its upload, or it could not be written.
     */
    void onCrashWritten(String stackTrace, boolean success, boolean isJava) {
        Log.i("snare", (isJava ? "java" : "native") + " crash " + (success ? "written" : "not written"));
    }
}
