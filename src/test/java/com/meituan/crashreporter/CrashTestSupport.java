package com.meituan.crashreporter;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.common.metricx.helpers.ContextHelper;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start of the crash and metrics tests: consent given as on the launcher, so the app sets up its
 * SDKs, the crash reporter among them. That runs once per process, and Robolectric keeps it across
 * the tests of a sandbox, so the monitors are pointed at this test's application. Frames come as
 * the test clock advances, as on a device (a frame loop would otherwise run without end); tests
 * stop the pages they start, so the app is in the background again.
 */
public final class CrashTestSupport {

    private CrashTestSupport() {
    }

    public static Application consentGiven() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        MetricsConfig before = MetricsManager.getInstance().getConfig();
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PRIVACY_AGREE"));
        ShadowLooper.idleMainLooper();
        // the app's monitoring set-up runs on its own thread: it gives a new metrics configuration,
        // then sets up the crash reporter
        for (int i = 0; i < 500 && (MetricsManager.getInstance().getConfig() == before
                || CrashReporter.getReportContext() == null); i++) {
            Thread.sleep(10);
        }
        assertNotNull("crash reporter set up", CrashReporter.getReportContext());
        ContextHelper.getInstance().init(app);
        return app;
    }
}
