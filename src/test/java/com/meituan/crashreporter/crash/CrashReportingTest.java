/*
 * Tests crash reporting once the app is set up as after consent. `setUp` resets shared test state
 * and then runs `CrashTestSupport.consentGiven()`. Each test then reads the newest entry in
 * `CrashDispatcher`'s `reports` list. One test checks the reporter's config and headers, opens the
 * home page, and raises an error through `MTProtectLog`'s non-public `report` method. The other
 * registers two info providers, one of which throws, and checks that only the working one's fields
 * reach a reported exception.
 */
package com.meituan.crashreporter.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.DisplayMetrics;

import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.KmmMainFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.network.KmmDomainUtils;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.CrashTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mt.protect.MTProtectLog;

/** Job 1: crash reporting from the app. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    /**
     * The reset comes before consent so that the consent flow runs against fresh state.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        CrashTestSupport.consentGiven();
    }

    /**
     * Reads the newest report while holding the list's own lock, so the read cannot interleave
     * with other code that locks the same list.
     */
    private static JSONObject lastReport() {
        synchronized (CrashDispatcher.getInstance().reports) {
            return CrashDispatcher.getInstance().reports.getLast();
        }
    }

    @Test
    public void appStartSetsUpTheReporterAndTheHomePageReportsProtectionErrors() throws Exception {
        CrashReporter reporter = CrashReporter.getInstance();
        // The reporter's config is an instance of a class nested in `KmmApplication`.
        assertEquals(KmmApplication.class, reporter.getConfig().getClass().getEnclosingClass());
        assertEquals(KmmDomainUtils.getUserAgent(), reporter.getHeaders("crash").get("user-agent"));

        ActivityController<KmmMainFlutterActivity> home = Robolectric.buildActivity(KmmMainFlutterActivity.class).setup();
        // `report` is not accessible from here, so reflection opens it. It is invoked with a
        // `null` receiver as a static method.
        Method report = MTProtectLog.class.getDeclaredMethod("report", Throwable.class);
        report.setAccessible(true);
        report.invoke(null, new IllegalStateException("protection check failed"));

        JSONObject crash = lastReport();
        assertEquals(1, crash.getInt("type"));
        assertTrue(crash.getString("stack").startsWith("java.lang.IllegalStateException: protection check failed"));
        assertEquals("Android " + Build.VERSION.RELEASE, crash.getString("os"));
        assertEquals(Build.MODEL, crash.getString("model"));
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The screen is sent as width `*` height, for example `"1080*1920"` for a 1080×1920
        // display.
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, crash.getString("screen"));
        assertEquals("mobile", crash.getString("network"));
        assertEquals(KmmDomainUtils.getUserAgent(), crash.getJSONObject("headers").getString("user-agent"));
        assertEquals("success", crash.getString("upload"));
        // Stops the page so the app is in the background again for later tests.
        home.pause().stop();
    }

    @Test
    public void reportedExceptionsCarryTheInfoProvidersFieldsAndAFailingProviderAddsNothing() throws Exception {
        // This provider contributes two keys, `page` and the calling thread.
        CrashReporter.getInstance().addInfoProvider((thread, isNative) -> {
            Map<String, Object> info = new HashMap<>();
            info.put("page", "cashier");
            info.put("thread", thread);
            return info;
        });
        CrashReporter.getInstance().addInfoProvider((thread, isNative) -> {
            throw new IllegalStateException("provider down");
        });

        // `false` is the third argument here, and the report's `viaLogan` below is false.
        CrashReporter.reportException(new RuntimeException("sync failed"), "sync", false);

        JSONObject report = lastReport();
        assertEquals(1, report.getInt("type"));
        assertEquals("sync", report.getString("tag"));
        assertFalse(report.getBoolean("viaLogan"));
        assertEquals("cashier", report.getJSONObject("info").getString("page"));
        assertEquals(Thread.currentThread().getName(), report.getJSONObject("info").getString("thread"));
        // Exactly two keys means the throwing provider added nothing and did not stop the first
        // provider's fields from going in.
        assertEquals(2, report.getJSONObject("info").length());
    }
}
