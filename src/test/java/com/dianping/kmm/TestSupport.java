package com.dianping.kmm;

import android.app.Application;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.RootManager;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.meituan.android.testability.Testability;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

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
        signAsRebuilt();
        return s;
    }

    /** Android holds the signing certificate of each installed app; this rebuilt app's is not the official one. */
    public static void signAsRebuilt() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("rebuilt-app-certificate".getBytes(StandardCharsets.UTF_8))};
    }

    static void setStatic(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
