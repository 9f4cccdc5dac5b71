/*
 * Exercises the app's network layer against the BackendServer: launcher advertisement routing,
 * fetching and saving the user for a token, permission queries, logout, dpid retrieval and
 * caching, picture upload, and how shop and login error codes are routed to pages. signIn sets up
 * a session without the login screen by asking the server for a token, saving it in TokenStore and
 * setting the user and shop that later requests carry. await polls with the main looper idled so
 * replies posted from network threads are delivered, and nextStarted consumes the next started
 * activity intent. setUp resets the server and clears RootManager's debug login data before each
 * test.
 */
package com.dianping.kmm.base.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.archive.DPObject;
import com.dianping.base.push.pushservice.PushServiceHelper;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.PermissionManager;
import com.dianping.kmm.base.common.user.RootManager;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import com.dianping.kmm.main.KMMLauncherActivity;
import com.dianping.kmm.main.OperationPermissionCache;
import com.dianping.titans.js.jshandler.JsHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.model.TokenBaseModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The request path against the backend replacement: each job of the network layer and the codes it routes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * The backend for these tests, replaced on each setUp; its recorded requests and its state are
     * what the assertions read.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        RootManager.getInstance().clearDebugLoginData();
    }

    /**
     * Polls every 10 ms while idling the main looper and fails after 10 seconds; the sleep sits in
     * the loop's update part, so a condition already true returns at once without sleeping.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Signs the account in on the server, keeps its token as the app does and stores the user. */
    private String signIn(String login, int shopId) {
        // The server issues the token; only its access-token part is saved, wrapped in a
        // TokenBaseModel because that is what TokenStore.saveToken takes.
        String token = server.signIn(login);
        TokenBaseModel model = new TokenBaseModel();
        TokenBaseModel.AccessToken access = new TokenBaseModel.AccessToken();
        access.setAccessToken(token);
        model.setAccessToken(access);
        TokenStore.saveToken(model);
        // Account id and name are read from the server's state, so the stored user matches the
        // account the server ties to the token.
        JsonObject account = account(login);
        UserInfo user = new UserInfo();
        user.setUserAccountID(account.get("userAccountID").getAsInt());
        user.setUserAccountName(account.get("userAccountName").getAsString());
        UserLoginHelp.getInstance().setCurrentUseInfo(user);
        // The shop id is set as given, which lets a test pick a shop the account may not hold.
        ShopInfo shop = new ShopInfo();
        shop.setShopId(shopId);
        ShopInfoHelp.getInstance().setCurrentShopInfo(shop);
        return token;
    }

    /**
     * Scans the server's accounts array for the matching login and returns null when none matches;
     * the 1004 case adds shopIDs to the returned object and relies on that change reaching the
     * server.
     */
    private JsonObject account(String login) {
        for (JsonElement a : server.state().getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("login").getAsString().equals(login)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Waits with peek, then removes the intent with get, so successive calls return successive
     * started activities.
     */
    private Intent nextStarted() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * With consent recorded and a user and shop signed in, the launcher asks for the
     * advertisements at position 1 and, since the server has one, opens the advertisement page and
     * finishes.
     */
    @Test
    public void launcherOpensTheAdvertisementPageWhenTheServerHasOne() throws Exception {
        signIn("owner01", 1001);
        // commit writes synchronously, so the consent flag is in place before the launcher reads
        // it.
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();

        KMMLauncherActivity activity = Robolectric.buildActivity(KMMLauncherActivity.class).setup().get();

        assertEquals("kemanman://kmmflutter?page=launch_advertisement", nextStarted().getDataString());
        assertTrue(activity.isFinishing());
        assertEquals("1", server.lastRequest("rest/saas/advertisement/list").query.get("position"));
    }

    @Test
    public void saveUserInfoWithTokenStoresTheServersAccount() throws Exception {
        String token = server.signIn("staff01");
        AtomicReference<String> outcome = new AtomicReference<>();

        RootManager.getInstance().saveUserInfoWithToken(app, true, token, new RootManager.SaveResultCallback() {
            public void onSuccess() {
                outcome.set("ok");
            }

            public void onError() {
                outcome.set("error");
            }
        });
        // Both callbacks set outcome, so the wait ends on failure too and the next assertion
        // reports which one ran.
        await(() -> outcome.get() != null);

        assertEquals("ok", outcome.get());
        UserInfo user = UserLoginHelp.getInstance().getCurrentUseInfo();
        assertEquals(3002, user.getUserAccountID());
        assertEquals("李店员", user.getUserAccountName());
        assertEquals(2, user.getUserAccountType());
        assertEquals(4002, user.getEmployeeID());
        // The user is also written to preferences under userInfoKey; finding the name there shows
        // it was persisted, not only held in memory.
        assertTrue(PreferenceUtils.getString3(app, PreferenceUtils.userInfoKey).contains("李店员"));
        assertEquals(token, server.lastRequest("rest/saas/useraccount/get").headers.get("pragma-token"));
    }

    /**
     * Two separate permission sources are loaded together, PermissionManager's section query and
     * OperationPermissionCache, and the test waits until both have answered.
     */
    @Test
    public void permissionQueriesAnswerWhatTheServerHoldsForTheAccount() throws Exception {
        signIn("staff01", 1001);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> answered = new AtomicReference<>();

        PermissionManager.getsInstance().getPermissionBySection(activity, new SyncCallBack() {
            public void onSuccess(DPObject object) {
                answered.set(object);
            }

            public void onError(int code, String error) {
                // Recording the error code ends the wait on failure as well.
                answered.set(code);
            }
        });
        OperationPermissionCache.Companion.getInstance().loadPermissions();
        await(() -> answered.get() != null && OperationPermissionCache.Companion.getInstance().getPermissionsIfLoaded() != null);

        // For staff01 the section query yields two permission entries, of which "1" is granted and
        // "2" is not.
        assertEquals(2, PermissionManager.getsInstance().getPermissionList().size());
        assertTrue(PermissionManager.getsInstance().hasAuth("1"));
        assertFalse(PermissionManager.getsInstance().hasAuth("2"));
        assertEquals("customer-service-section",
                server.lastRequest("rest/saas/permission/getpermissionbysection").query.get("sectionkey"));
        assertEquals(Collections.singletonList("appoint.manage"),
                OperationPermissionCache.Companion.getInstance().getPermissionsIfLoaded());
    }

    /** The privacy consent a signed-in user gave: it sets the network up, the account component's too. */
    private void consented() {
        // sendBroadcastSync runs the receivers before returning, so the network and account setup
        // is done before signIn.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
    }

    /**
     * Logout sends useraccount/logout with the user id, the push token and the session token, and
     * empties the user and shop both in memory and in preferences.
     */
    @Test
    public void logoutTellsTheServerAndClearsUserAndShop() throws Exception {
        consented();
        String token = signIn("owner01", 1001);

        UserLoginHelp.getInstance().clearUserInfo();
        // The logout request is made asynchronously, so the test waits until the server has
        // recorded it.
        await(() -> server.lastRequest("rest/saas/useraccount/logout") != null);

        BackendServer.Recorded logout = server.lastRequest("rest/saas/useraccount/logout");
        assertEquals("3001", logout.form.get("userAccountID"));
        assertEquals(PushServiceHelper.getPushToken(app), logout.form.get("pushtoken"));
        assertEquals(token, logout.headers.get("pragma-token"));
        assertFalse(UserLoginHelp.getInstance().isLogin());
        assertNull(ShopInfoHelp.getInstance().getShopInfo());
        // After logout both preference entries read back as empty strings.
        assertEquals("", PreferenceUtils.getString3(app, PreferenceUtils.userInfoKey));
        assertEquals("", PreferenceUtils.getString3(app, PreferenceUtils.currentShopInfoKey));
    }

    /**
     * The DpIdManager singleton is dropped by reflection before, during and after the test, so
     * each getInstance builds a new manager and no other test sees this one.
     */
    @Test
    public void dpidComesFromTheServerAndIsKept() throws Exception {
        Field instance = DpIdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The dpid entry of the log-report switch is set for this test only; finally sets it back
        // to null.
        com.dianping.logreportswitcher.d.a().set("dpid", true);
        try {
            DpIdManager.getInstance().requestDpid(false);
            await(() -> DpIdManager.getInstance().resolveDpid(false) != null);

            // The server records the uuid it was sent and keeps the dpid it gave for that uuid,
            // which is the value the manager must report.
            String uuid = server.lastRequest("getdpid.bin").query.get("uuid");
            String dpid = server.state().getAsJsonObject("dpids").get(uuid).getAsString();
            assertEquals(dpid, DpIdManager.getInstance().getDpid());
            // Dropping the singleton again makes the next getDpid come from a new manager, and the
            // single recorded getdpid.bin request shows that value was kept, not fetched again.
            instance.set(null, null);
            assertEquals(dpid, DpIdManager.getInstance().getDpid());
            assertEquals(1, server.requests().stream().filter(r -> r.path.equals("getdpid.bin")).count());
        } finally {
            com.dianping.logreportswitcher.d.a().set("dpid", null);
            instance.set(null, null);
        }
    }

    /**
     * NATIVE graphics mode makes Bitmap.compress write real JPEG bytes; here a 40 by 30 bitmap at
     * quality 90.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureUploadAnswersTheLinkTheServerStoredItUnder() throws Exception {
        signIn("owner01", 1001);
        File picture = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AtomicReference<JSONObject> reply = new AtomicReference<>();

        // uploadPic reports through jsCallback with a JSON object holding status and a ret array
        // whose entries carry picKey.
        ImagePick.uploadPic(Arrays.asList(picture.getPath()), new JsHandler() {
            public void jsCallback(JSONObject result) {
                reply.set(result);
            }

            public void jsCallbackErrorMsg(String errorMsg) {
            }
        });
        await(() -> reply.get() != null);

        assertEquals("success", reply.get().getString("status"));
        String link = reply.get().getJSONArray("ret").getJSONObject(0).getString("picKey");
        // The server's pictures object holds the stored upload, keyed by the name the link ends
        // with, with the file content in Base64.
        Map.Entry<String, JsonElement> stored =
                server.state().getAsJsonObject("pictures").entrySet().iterator().next();
        assertTrue(link.endsWith("/extrastorage/" + stored.getKey()));
        // The link is fetched through the app's own HttpService, showing the server serves the
        // same bytes it stored.
        HttpResponse served = BasicApplication.getInstance().getHttpService().execSync(new HttpRequest(link, "GET", null, null));
        byte[] bytes = (byte[]) served.result();
        assertArrayEquals(Base64.getDecoder().decode(stored.getValue().getAsJsonObject().get("file").getAsString()), bytes);
        // A JPEG starts with the bytes 0xFF, 0xD8; shifting the first left by 8 and OR-ing the
        // second gives 0xFFD8, so the served file is a JPEG.
        assertEquals(0xFFD8, ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    /** A pick whose first file is no picture fails: the page hears that failure once and no success after it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickWithAFileThatIsNoPictureAnswersOnlyTheFailure() throws Exception {
        signIn("owner01", 1001);
        File notAPicture = new File(app.getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        File picture = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A thread-safe list, since jsCallback may run on another thread while the test reads it.
        List<JSONObject> replies = new CopyOnWriteArrayList<>();

        ImagePick.uploadPic(Arrays.asList(notAPicture.getPath(), picture.getPath()), new JsHandler() {
            public void jsCallback(JSONObject result) {
                replies.add(result);
            }

            public void jsCallbackErrorMsg(String errorMsg) {
            }
        });
        // the picture is stored; its answer reaches the main thread right after
        await(() -> !replies.isEmpty() && server.state().getAsJsonObject("pictures").size() == 1);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // One reply only, and it is not a success, though the second file was a valid picture and
        // was stored.
        assertEquals(1, replies.size());
        assertFalse("success".equals(replies.get(0).optString("status")));
    }

    /** 1001 (no such shop) and 403 (not the account's shop) fail the request with the server's text and keep the user. */
    @Test
    public void shopCodesFailTheRequestWithTheServersMessageAndKeepTheUser() throws Exception {
        // Each case holds the shop id to sign in with, the text expected in both the toast and the
        // alert extra, and the page expected: the shop-choice route for the first, and for null
        // the main Flutter activity by class name.
        String[][] cases = {{"1009", "门店不存在", "kemanman://kmmflutter?page=home_select_shop"},
                {"1002", "无权限操作", null}};
        for (String[] c : cases) {
            String token = signIn("staff01", Integer.parseInt(c[0]));
            AtomicReference<String> outcome = new AtomicReference<>();
            RootManager.getInstance().saveUserInfoWithToken(app, false, token, new RootManager.SaveResultCallback() {
                public void onSuccess() {
                    outcome.set("ok");
                }

                public void onError() {
                    outcome.set("error");
                }
            });
            // The intent is consumed here so the next case's nextStarted sees only the page its
            // own error opened.
            Intent next = nextStarted();
            await(() -> outcome.get() != null);

            assertEquals("error", outcome.get());
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[1], next.getStringExtra(KmmMApiService.ALERT_MSG));
            if (c[2] != null) {
                assertEquals(c[2], next.getDataString());
            } else {
                assertEquals("com.dianping.kmm.KmmMainFlutterActivity", next.getComponent().getClassName());
            }
            // In both cases staff01 (3002) stays signed in.
            assertEquals(3002, UserLoginHelp.getInstance().getUserAccountID());
        }
    }

    /** 1002 (signed in elsewhere), 1003 (token unknown) and 1004 (no shop) clear the user and open login. */
    @Test
    public void loginCodesClearTheUserAndOpenLogin() throws Exception {
        // For each code the session is invalidated on the server a different way: a second server
        // sign-in for 1002, a server reset for 1003, and an empty shopIDs list for 1004. A
        // getshoplist request must then open login with the alert text, clear the user and report
        // the code to its callback.
        consented();
        // Indexed by code minus 1002, so 1003 maps to index 1, the empty text.
        String[] expected = {"账号已在其他设备登录，请重新登录", "", "当前账号下没有门店"};
        for (int code = 1002; code <= 1004; code++) {
            // The user is signed in again on each round because the previous round cleared it.
            signIn("owner01", 1001);
            if (code == 1002) {
                server.signIn("owner01");
            } else if (code == 1003) {
                server.reset();
            } else {
                account("owner01").add("shopIDs", new JsonArray());
            }
            AtomicReference<Integer> failed = new AtomicReference<>();
            KmmRequestManage.getsInstanse().exeGetRequest(app, "rest/saas/useraccount/getshoplist", new IRequestCallBack() {
                public void onRequestFinish(Request2 req, Response response) {
                }

                public void onRequestFailed(int code, String desc) {
                    failed.set(code);
                }
            });

            // The login page is opened as the failure is handled; the failure callback is awaited
            // afterwards and must carry the same code.
            Intent next = nextStarted();
            assertEquals("kemanman://login", next.getDataString());
            assertEquals(expected[code - 1002], next.getStringExtra(KmmMApiService.ALERT_MSG));
            assertFalse(UserLoginHelp.getInstance().isLogin());
            await(() -> failed.get() != null);
            assertEquals(code, (int) failed.get());
        }
    }
}
