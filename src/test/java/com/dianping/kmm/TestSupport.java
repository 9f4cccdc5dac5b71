package com.dianping.kmm;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.RootManager;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.meituan.android.testability.Testability;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Shared set-up of the tests: one backend replacement for the run, the app's mock-host setting
 * and the debug tooling's proxy host (read by the other HTTP stacks) pointed at it, and the process-wide user and shop state cleared between tests (Robolectric keeps
 * static fields across the tests of one sandbox), the debug sign-in included.
 */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        return server;
    }

    /** Points the app's MApi requests at the backend replacement and forgets the signed-in state. */
    public static BackendServer reset() throws Exception {
        BackendServer s = server();
        s.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ADB_DEBUG_MOCK_URL", s.url()).commit();
        Testability.setProxyHost(s.url());
        setStatic(UserLoginHelp.getInstance(), "mUseInfo", null);
        ShopInfoHelp.sInstance = null;
        RootManager.getInstance().clearDebugLoginData();
        return s;
    }

    /** Runs the main looper (letting background work go on) until the condition holds; fails after 8 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void setStatic(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
