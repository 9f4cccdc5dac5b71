package com.dianping.kmm;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.RootManager;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.main.OperationPermissionCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.android.testability.Testability;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.nio.charset.StandardCharsets;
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
        // the permissions an earlier test's home page loaded are not this test's account's
        setStatic(OperationPermissionCache.Companion.getInstance(), "loaded", false);
        RootManager.getInstance().clearDebugLoginData();
        signAsRebuilt();
        dropEarlierAppsReceivers();
        // the app shows one toast a second at most: an earlier test's toast would hold this test's back
        Field lastToast = ToastUtils.class.getDeclaredField("lastShowTime");
        lastToast.setAccessible(true);
        lastToast.set(null, 0L);
        return s;
    }

    /**
     * The local broadcast manager outlives the Application of each test: receivers that the apps of
     * earlier tests registered with it (and that would answer this test's broadcasts) are dropped.
     */
    @SuppressWarnings("unchecked")
    private static void dropEarlierAppsReceivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        for (BroadcastReceiver receiver : new ArrayList<>(((Map<BroadcastReceiver, ?>) receivers.get(manager)).keySet())) {
            for (Field outer : receiver.getClass().getDeclaredFields()) {
                outer.setAccessible(true);
                if (outer.getName().startsWith("this$") && outer.get(receiver) instanceof Application && outer.get(receiver) != app) {
                    manager.unregisterReceiver(receiver);
                }
            }
        }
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

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // counted in steps of 10 ms of real sleep (about ten seconds): the app's clock may be moved by the test
        for (int step = 0; !condition.getAsBoolean() && step < 1000; step++) {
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

    /**
     * Signs the account in as the sign-in service would (token from the given backend replacement,
     * stored user) with the given shop chosen (0: none).
     */
    public static JsonObject signIn(BackendServer server, String login, int shopId) throws Exception {
        JsonObject account = server.accountByLogin(login);
        TokenBaseModel.AccessToken token = new TokenBaseModel.AccessToken();
        token.setAccessToken(server.issueToken(account));
        TokenBaseModel model = new TokenBaseModel();
        model.setAccessToken(token);
        TokenBaseModel.BizAcct bizAcct = new TokenBaseModel.BizAcct();
        bizAcct.setBizAcctId(account.get("userAccountID").getAsInt());
        bizAcct.setLogin(login);
        model.setBizAcct(bizAcct);
        TokenStore.saveToken(model);
        UserInfo user = new UserInfo();
        user.setUserAccountID(account.get("userAccountID").getAsInt());
        user.setUserAccountName(account.get("userAccountName").getAsString());
        user.setUserAccountType(account.get("userAccountType").getAsInt());
        user.setEmployeeID(account.get("employeeID").getAsInt());
        user.setBusinessType(account.get("businessType").getAsInt());
        UserLoginHelp.getInstance().setCurrentUseInfo(user);
        if (shopId == 0) {
            return account;
        }
        ShopInfo shop = new ShopInfo();
        shop.setShopId(shopId);
        for (JsonElement s : server.state().getAsJsonArray("shops")) {
            if (s.getAsJsonObject().get("shopID").getAsInt() == shopId) {
                shop.setShopName(s.getAsJsonObject().get("shopName").getAsString());
            }
        }
        ShopInfoHelp.getInstance().setCurrentShopInfo(shop);
        return account;
    }
}
