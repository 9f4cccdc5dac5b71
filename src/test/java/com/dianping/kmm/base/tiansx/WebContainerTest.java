package com.dianping.kmm.base.tiansx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.tiansx.activity.CommonWebActivity;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import com.dianping.titans.ui.ComplexButton;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.interfaces.a.a_2;
import com.sankuai.meituan.android.knb.KNBWebCompat;

import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Bitmap;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.BackendServer;

/** The web container: links open pages with the session cookies, the JS bridge, shop loss, title bar. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * Page address passed inside the link; the first test asserts it is loaded appended to the
     * backend's base URL.
     */
    private static final String HELP = "https://service.example/help";

    private Application app;
    private BackendServer server;
    /**
     * Session token issued in signIn; it stays null in tests that never sign in, so assertions on
     * it only make sense after signIn.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Backend whose recorded requests and stored state the assertions read; the app under test
        // talks to this instance.
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // consent given: the app sets up its network and the web container
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        // The broadcast is what makes the app act on the flag; commit writes synchronously, so the
        // flag is already stored when the broadcast is handled.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PRIVACY_AGREE"));
        // Runs the receivers and work queued on the main looper before any activity is built.
        ShadowLooper.idleMainLooper();
        // CookieManager is process-wide, so cookies a previous test's container wrote are removed
        // here; null means no completion callback.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Stores the session the container reads: a backend-issued token for login owner01 in the
     * token store, user 3001 and current shop 1001. The cookie, getUserInfo and upload tests
     * assert these exact values.
     */
    private void signIn() {
        token = server.issueToken(server.accountByLogin("owner01"));
        TokenBaseModel model = new TokenBaseModel();
        TokenBaseModel.AccessToken accessToken = new TokenBaseModel.AccessToken();
        accessToken.setAccessToken(token);
        model.setAccessToken(accessToken);
        TokenStore.saveToken(model);
        UserInfo user = new UserInfo();
        user.setUserAccountID(3001);
        user.setUserAccountName("张店长");
        user.setUserAccountType(1);
        UserLoginHelp.getInstance().setCurrentUseInfo(user);
        ShopInfo shop = new ShopInfo();
        shop.setShopId(1001);
        shop.setShopName("城南旗舰店");
        ShopInfoHelp.getInstance().setCurrentShopInfo(shop);
    }

    private CommonWebActivity open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://web?url=" + Uri.encode(url)));
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first, pre-order search from the root itself; returns the first view of the given
     * type, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first walk, matching a TextView whose text equals the given string exactly;
     * contentEquals compares against any CharSequence, spanned text included.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * First WebView found anywhere in the activity's window.
     */
    private static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** What the WebView would fetch: the loaded page, with the cookies the container wrote for it. */
    private static String fetchPage(String url) throws Exception {
        // Sends the cookies CookieManager holds for this URL, as the WebView would, so the backend
        // can render the page for the signed-in user and shop; a null cookie value makes OkHttp's
        // header builder throw.
        Request request = new Request.Builder().url(url).header("Cookie", CookieManager.getInstance().getCookie(url)).build();
        // try-with-resources closes the response once its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Polls every 20 ms for up to 5 seconds, draining the main looper each round so answers posted
     * to it get delivered, then fails the test if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Calls the bridge as the page's script does; answers what the page's callback received, or null. */
    private static JSONObject invoke(Activity activity, String method, String params) throws Exception {
        // Calls the registered interface object directly with callback id cb-<method>, so an
        // answer can be matched to its call by its callbackId.
        ShadowWebView web = shadowOf(webView(activity));
        ((KNBWebCompat.PageBridge) web.getJavascriptInterface("KNBBridge")).invoke(method, params, "cb-" + method);
        // Runs any answer the bridge posted to the main thread before it is read.
        ShadowLooper.idleMainLooper();
        return lastCallback(activity);
    }

    /**
     * The shadow keeps only the most recent evaluated script, so an earlier answer is gone once
     * another script runs; null means no script has run yet.
     */
    private static JSONObject lastCallback(Activity activity) throws Exception {
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        // Cuts the JSON argument out of a script shaped like ...KNBBridgeCallback({...}): it
        // starts just after the marker and drops the last character, which must be the closing
        // parenthesis for the parse to succeed.
        return new JSONObject(js.substring(js.indexOf("KNBBridgeCallback(") + "KNBBridgeCallback(".length(), js.length() - 1));
    }

    @Test
    public void webLinkOpensPageWithShopAndTokenCookies() throws Exception {
        signIn();
        CommonWebActivity activity = open(HELP);

        String loaded = shadowOf(webView(activity)).getLastLoadedUrl();
        // The loaded address is the backend's base URL followed by the full https page address, so
        // the page request reaches the test backend.
        assertEquals(server.url() + HELP, loaded);
        String cookies = CookieManager.getInstance().getCookie(loaded);
        // The shop id comes from the current shop set in signIn; the same token is written under
        // two cookie names.
        assertTrue(cookies, cookies.contains("saas-shopid=1001"));
        assertTrue(cookies, cookies.contains("edper=" + token));
        assertTrue(cookies, cookies.contains("saas-bsid=" + token));
        // The page body naming the signed-in user and shop shows that the backend accepted those
        // cookies.
        String page = fetchPage(loaded);
        assertTrue(page, page.contains("客服中心"));
        assertTrue(page, page.contains("张店长 · 城南旗舰店"));
    }

    @Test
    public void rechargeLinkGoesToRechargeScreen() {
        signIn();
        CommonWebActivity activity = open("https://service.example/recharge");

        // The recharge address is never loaded in the WebView: it is handed to another screen,
        // both as the url extra and inside the data link, and the container finishes.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dianping.kmm.tiansx.ActivityBridge", next.getComponent().getClassName());
        assertEquals("https://service.example/recharge", next.getStringExtra("url"));
        assertEquals("https://service.example/recharge", Uri.parse(next.getDataString()).getQueryParameter("url"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void linkWithoutPageCloses() {
        // A link without a url parameter leaves nothing to load, so the activity is already
        // finishing after setup.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://web"));
        assertTrue(Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void getUserInfoAnswersStoredUserShopAndToken() throws Exception {
        signIn();
        // Empty params: the answer is built from the stored session alone.
        JSONObject answer = invoke(open(HELP), "getUserInfo", "{}");

        assertEquals("cb-getUserInfo", answer.getString("callbackId"));
        assertEquals("success", answer.getString("status"));
        assertEquals(token, answer.getString("token"));
        // userId is answered as a string and shopId as a number, hence the different getters.
        assertEquals("3001", answer.getString("userId"));
        assertEquals(1001, answer.getInt("shopId"));
        assertEquals("城南旗舰店", answer.getJSONObject("shop").getString("shopName"));
    }

    @Test
    public void getFingerprintCarriesPageExtra() throws Exception {
        signIn();
        JSONObject answer = invoke(open(HELP), "getFingerprint", "{\"extra\":\"order-77\"}");

        assertEquals("success", answer.getString("status"));
        // The fingerprint is Base64 text of a UTF-8 JSON object into which the page's extra value
        // is copied.
        JSONObject fingerprint = new JSONObject(new String(Base64.decode(answer.getString("fingerprint"), Base64.DEFAULT),
                StandardCharsets.UTF_8));
        assertEquals("order-77", fingerprint.getString("extra"));
    }

    @Test
    public void uploadPhotoUploadsThroughTheAppAndAnswersTheStoredLink() throws Exception {
        signIn();
        CommonWebActivity activity = open(HELP);
        // A real 40 x 30 JPEG is written to the cache directory so the upload has a readable local
        // file; its path becomes the localId.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        invoke(activity, "uploadPhoto", new JSONObject().put("localIds", new JSONArray().put(photo.getPath())).toString());
        // The upload finishes asynchronously; lastCallback can throw while no well-formed answer
        // has arrived yet, which here just means not done.
        await(() -> {
            try {
                JSONObject answer = lastCallback(activity);
                return answer != null && answer.has("ret");
            } catch (Exception e) {
                return false;
            }
        });

        BackendServer.Recorded tokenRequest = server.lastRequest("rest/saas/common/uploadpic/gettoken");
        assertEquals(token, tokenRequest.headers.get("pragma-token"));
        String link = lastCallback(activity).getJSONArray("ret").getJSONObject(0).getString("picKey");
        // Taking the first key relies on this being the only picture stored on the backend during
        // this test.
        String stored = server.state().getAsJsonObject("pictures").keySet().iterator().next();
        // The picKey answered to the page ends in the backend's storage path for that picture.
        assertTrue(link.endsWith("/extrastorage/" + stored));
    }

    @Test
    public void uploadPhotoOfUnknownLocalIdFails() throws Exception {
        signIn();
        JSONObject answer = invoke(open(HELP), "uploadPhoto", "{\"localIds\":[\"/no/such/photo.jpg\"]}");

        // A missing local file fails before any network call: no upload token is ever requested.
        assertEquals("fail", answer.getString("status"));
        assertNull(server.lastRequest("rest/saas/common/uploadpic/gettoken"));
    }

    @Test
    public void getLocationAnswersLastFixAfterPrivacyCheck() throws Exception {
        // Location permission and a last known GPS fix are in place before the page opens; the
        // answer must echo the fix's 31.2 and 121.4.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CommonWebActivity activity = open(HELP);

        invoke(activity, "getLocation", "{\"sceneToken\":\"web-locate\"}");
        // A second drain lets an answer posted after the privacy check run before it is read.
        ShadowLooper.idleMainLooper();
        JSONObject answer = lastCallback(activity);

        assertEquals("success", answer.getString("status"));
        assertEquals(31.2, answer.getDouble("lat"), 1e-9);
        assertEquals(121.4, answer.getDouble("lng"), 1e-9);
    }

    @Test
    public void getLocationWithoutPrivacyPermissionFails() throws Exception {
        // No location permission is granted and no sceneToken is passed, and the call fails with
        // the privacy error text.
        JSONObject answer = invoke(open(HELP), "getLocation", "{}");

        assertEquals("fail", answer.getString("status"));
        assertEquals("无单次定位隐私权限", answer.getString("errorMsg"));
    }

    @Test
    public void shareOpensShareSheetAndAnswersChannel() throws Exception {
        CommonWebActivity activity = open(HELP);
        invoke(activity, "share", "{\"title\":\"新店开业\",\"desc\":\"充值优惠\",\"url\":\"https://service.example/activity/801\"}");

        // The share call starts the share screen; building that screen from the same intent lets
        // the test tap an option and see the answer reach the page.
        Intent shareIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        withText(sheet.getWindow().getDecorView(), "复制链接").performClick();
        ShadowLooper.idleMainLooper();

        JSONObject answer = lastCallback(activity);
        assertEquals("success", answer.getString("status"));
        // channel is the ordinal of the chosen option in the share library's channel enum, so
        // reordering that enum changes the number.
        assertEquals(a_2.COPY_LINK.ordinal(), answer.getInt("channel"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the shared url on the clipboard.
        assertEquals("https://service.example/activity/801", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void logoutSignsOutAndOpensLogin() throws Exception {
        signIn();
        invoke(open(HELP), "logout", "{}");
        // Logout reaches the backend asynchronously; local state is checked only after the backend
        // has recorded the request.
        await(() -> server.lastRequest("rest/saas/useraccount/logout") != null);

        // -1 is what UserLoginHelp reports once the user has been cleared.
        assertEquals(-1, UserLoginHelp.getInstance().getUserAccountID());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("kemanman://login", next.getDataString());
        assertEquals("账号已经失效，请重新登录", next.getStringExtra("alert_msg"));
    }

    @Test
    public void scanQRCodeOpensScannerAndAnswersItsResult() throws Exception {
        CommonWebActivity activity = open(HELP);
        invoke(activity, "scanQRCode", "{}");

        // The scanner is started for a result; sending back RESULT_OK with the FlutterResult extra
        // stands in for the scanner page returning a code.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("kemanman://kmmflutter?page=qr_scan", scan.intent.getDataString());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("FlutterResult", "KMM-QR-42"));
        ShadowLooper.idleMainLooper();

        JSONObject answer = lastCallback(activity);
        assertEquals("cb-scanQRCode", answer.getString("callbackId"));
        assertEquals("KMM-QR-42", answer.getString("scanResult"));
    }

    @Test
    public void shopInvalidClearsShopAndOpensShopChoice() {
        signIn();
        open(HELP);
        // Discards the intents started while opening the page, so the next started activity is the
        // one the broadcast causes.
        shadowOf(app).clearNextStartedActivities();

        // Sent as an ordinary application broadcast, unlike the local consent broadcast in setUp;
        // the open container reacts to it.
        app.sendBroadcast(new Intent("kemanman:shopInvalid"));
        ShadowLooper.idleMainLooper();

        // The stored current shop is removed and the shop choice page opens carrying an alert
        // message.
        assertNull(PreferenceUtils.getString(app, PreferenceUtils.currentShopInfoKey));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("kemanman://kmmflutter?page=home_select_shop", next.getDataString());
        assertEquals("门店不存在", next.getStringExtra("alert_msg"));
    }

    @Test
    public void titleFollowsPageAndBackClosesIt() throws Exception {
        signIn();
        CommonWebActivity activity = open(HELP);
        WebView web = webView(activity);
        String page = fetchPage(shadowOf(web).getLastLoadedUrl());
        // Takes the title from the served page's title element; 7 is the length of the opening
        // tag.
        String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));

        // The title callback is called directly with the served title, as the WebView would after
        // loading the page.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        assertEquals("客服中心", ((TextView) activity.findViewById(AppResources.IdRes.tv_titans_title_content)).getText().toString());

        // The back button is the first ComplexButton inside the container's title bar; on an
        // ordinary page tapping it finishes the activity.
        find(find(activity.getWindow().getDecorView(), KnbTitleBar.class), ComplexButton.class).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsIgnoredOnPageThatForbidsIt() {
        // The forbiddenBack=1 query on the page address makes the title bar's back button do
        // nothing.
        CommonWebActivity activity = open(HELP + "?forbiddenBack=1");

        find(find(activity.getWindow().getDecorView(), KnbTitleBar.class), ComplexButton.class).performClick();
        assertFalse(activity.isFinishing());
    }
}
