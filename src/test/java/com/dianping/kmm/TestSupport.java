package com.dianping.kmm;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.RootManager;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.meituan.android.testability.Testability;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.model.TokenBaseModel;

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
        // update checks that an earlier test's home page started reach the server before it forgets
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("uptodate-check".equals(t.getName())) {
                t.join(5000);
            }
        }
        s.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ADB_DEBUG_MOCK_URL", s.url()).commit();
        Testability.setProxyHost(s.url());
        setStatic(UserLoginHelp.getInstance(), "mUseInfo", null);
        ShopInfoHelp.sInstance = null;
        RootManager.getInstance().clearDebugLoginData();
        return s;
    }

    static void setStatic(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Signs the account in on the server, keeps its token as the app does and makes it the current
     * user, in the given shop.
     */
    public static void signIn(String login, int shopId) throws Exception {
        TokenBaseModel model = new TokenBaseModel();
        TokenBaseModel.AccessToken access = new TokenBaseModel.AccessToken();
        access.setAccessToken(server().signIn(login));
        model.setAccessToken(access);
        TokenStore.saveToken(model);
        UserInfo user = new UserInfo();
        user.setUserAccountID(server().accountByLogin(login).get("userAccountID").getAsInt());
        user.setUserAccountName(server().accountByLogin(login).get("userAccountName").getAsString());
        UserLoginHelp.getInstance().setCurrentUseInfo(user);
        ShopInfo shop = new ShopInfo();
        shop.setShopId(shopId);
        ShopInfoHelp.getInstance().setCurrentShopInfo(shop);
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
