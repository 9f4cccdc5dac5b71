/*
 * Drives the login screen and the launcher's debug sign-in against a local BackendServer under
 * Robolectric, then checks what each path leaves behind: the stored access token, the logged-in
 * user, the next started activity and the requests the server recorded. Before any screen opens,
 * setUp resets the server and sends a synchronous PRIVACY_AGREE broadcast so the network layer is
 * ready. The form tests use the helpers in order: openLogin reaches the routed screen, fill types
 * and ticks, a click sends the form, and waitUntil polls while idling the main looper until the
 * asynchronous reply has been handled.
 */
package com.dianping.kmm.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.main.KMMLauncherActivity;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.EpassportBaseApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Login with account and password, the launcher's debug sign-in, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The backend the app talks to in these tests, replaced on each setUp; its recorded requests
     * are what most assertions inspect.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // reset hands back a fresh server, so lastRequest cannot return a request left over from
        // an earlier test.
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // The login page comes after the privacy consent, which starts the network setup.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
    }

    /** Opens the screen kemanman://login resolves to, as the launcher's route does. */
    private KmmLoginActivity openLogin() {
        // setPackage keeps resolution inside this app, so only its own manifest entries can answer
        // the kemanman scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://login")).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(KmmLoginActivity.class.getName(), target.activityInfo.name);
        // setup runs create, start and resume; idling the main looper afterwards runs work the
        // screen posted while starting.
        KmmLoginActivity activity = Robolectric.buildActivity(KmmLoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Writes both fields through the inner EditText of each FormEditText and ticks the privacy
     * checkbox only when consent is asked for; a click toggles a CheckBox, so the box must start
     * unticked for consent to end ticked.
     */
    private static void fill(KmmLoginActivity activity, String account, String password, boolean consent) {
        ((FormEditText) activity.findViewById(IdRes.pfet_input_account)).getEditText().setText(account);
        ((FormEditText) activity.findViewById(IdRes.pfet_input_password)).getEditText().setText(password);
        if (consent) {
            activity.findViewById(IdRes.privacy_agree_cb).performClick();
        }
    }

    /**
     * Polls done every 20 ms and idles the main looper between polls, so callbacks posted from
     * network threads get to run; fails with "timed out" after 10 seconds.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // The deadline is checked before sleeping, so a condition that never holds fails the
            // test instead of hanging it.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void rightPasswordStoresTokenAndAccountAndOpensShopChoice() throws Exception {
        KmmLoginActivity activity = openLogin();
        fill(activity, "owner01", "owner-pass-1", true);
        activity.findViewById(IdRes.account_login_btn).performClick();

        // The shop-choice page is started from a background reply, so the test waits for it
        // instead of idling once; peek leaves the intent in place for the next line.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, unlike the peek used in the wait.
        assertEquals("kemanman://kmmflutter?page=home_select_shop", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        BackendServer.Recorded login = server.lastRequest("gw/login/password");
        assertEquals("owner01", login.form.get("login"));
        assertEquals("0", login.form.get("part_type"));
        String token = TokenStore.getAccessToken();
        assertNotNull(token);
        // The second request must carry exactly the token the first one stored, which ties the two
        // login steps together.
        assertEquals(token, server.lastRequest("rest/saas/useraccount/login").headers.get("pragma-token"));
        UserLoginHelp user = UserLoginHelp.getInstance();
        assertTrue(user.isLogin());
        assertEquals(3001, user.getUserAccountID());
        assertEquals("张店长", user.getUserAccountName());
        assertEquals(4001, user.getEmployeeID());
    }

    /**
     * A rejected password stops before the app's own login call: no token, no user, no started
     * activity, and the screen stays open.
     */
    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() throws Exception {
        KmmLoginActivity activity = openLogin();
        fill(activity, "owner01", "not-the-password", true);
        activity.findViewById(IdRes.account_login_btn).performClick();

        // The server's error text reaches the user only as a toast, so the toast appearing is the
        // sign that the reply was handled.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(TokenStore.getAccessToken());
        assertFalse(UserLoginHelp.getInstance().isLogin());
        // null here shows the second login step never ran.
        assertNull(server.lastRequest("rest/saas/useraccount/login"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * With the checkbox unticked the click is refused on the device: the toast ends with the
     * consent notice and no password request reaches the server.
     */
    @Test
    public void consentNotTickedStopsLoginAndSaysSo() {
        KmmLoginActivity activity = openLogin();
        fill(activity, "owner01", "owner-pass-1", false);
        activity.findViewById(IdRes.account_login_btn).performClick();
        // A single idle is enough here because no network reply is awaited.
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("隐私协议才能进行登录，请进行勾选"));
        assertNull(server.lastRequest("gw/login/password"));
    }

    @Test
    public void emptyFieldStopsLoginAndSaysSo() {
        KmmLoginActivity activity = openLogin();
        fill(activity, "owner01", "", true);
        // Confirms fill did tick the box, so the refusal below comes from the password field
        // alone.
        assertTrue(((CheckBox) activity.findViewById(IdRes.privacy_agree_cb)).isChecked());
        // An empty field keeps the button off; spaces alone turn it on but count as empty.
        assertFalse(activity.findViewById(IdRes.account_login_btn).isEnabled());
        ((FormEditText) activity.findViewById(IdRes.pfet_input_password)).getEditText().setText("   ");
        assertTrue(activity.findViewById(IdRes.account_login_btn).isEnabled());
        activity.findViewById(IdRes.account_login_btn).performClick();
        ShadowLooper.idleMainLooper();

        // The click is refused with the enter-password prompt, and nothing is sent.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("gw/login/password"));
    }

    /**
     * With the app marked debuggable, the launcher reads the mock, signin, account and password
     * extras and signs the staff account in against server.url() without the form.
     */
    @Test
    public void launcherSigninExtrasLogTheAccountIn() throws Exception {
        // The flag is set on the application's own ApplicationInfo object before the launcher
        // reads it.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Intent intent = new Intent(app, KMMLauncherActivity.class)
                .putExtra("isPrivacyAgreed", "True")
                .putExtra("mock", server.url())
                .putExtra("signin", "1")
                .putExtra("account", "staff01")
                .putExtra("password", "staff-pass-1");
        Robolectric.buildActivity(KMMLauncherActivity.class, intent).setup();

        // The wait ends once UserLoginHelp reports a login, and the following lines check that
        // both the password request and the app's login request were made for staff01.
        waitUntil(() -> UserLoginHelp.getInstance().isLogin());
        assertEquals(3002, UserLoginHelp.getInstance().getUserAccountID());
        assertEquals("staff01", server.lastRequest("gw/login/password").form.get("login"));
        assertNotNull(TokenStore.getAccessToken());
        assertEquals(TokenStore.getAccessToken(), server.lastRequest("rest/saas/useraccount/login").headers.get("pragma-token"));
    }

    /**
     * Logout: a token is obtained by a real password login and saved, user and shop are set
     * directly, then clearUserInfo must clear all three and tell both logout endpoints.
     */
    @Test
    public void logoutClearsTokenUserAndShopAndTellsServer() throws Exception {
        // toBlocking().first() holds this thread until the login reply arrives, so the token is
        // saved before the user is set.
        TokenStore.saveToken(EpassportBaseApiService.getInstance()
                .accountLogin(new AccountInfoNew("owner01", "owner-pass-1", false, 0).createPostMap())
                .toBlocking().first().getData());
        String token = TokenStore.getAccessToken();
        assertNotNull(token);
        UserInfo user = new UserInfo();
        user.setUserAccountID(3001);
        user.setUserAccountName("张店长");
        UserLoginHelp.getInstance().setCurrentUseInfo(user);
        ShopInfo shop = new ShopInfo();
        shop.setShopId(1001);
        ShopInfoHelp.getInstance().setCurrentShopInfo(shop);

        UserLoginHelp.getInstance().clearUserInfo();

        // The token is cleared asynchronously, so the test waits for it before checking user, shop
        // and the recorded logout requests.
        waitUntil(() -> TokenStore.getAccessToken() == null);
        assertFalse(UserLoginHelp.getInstance().isLogin());
        assertFalse(ShopInfoHelp.getInstance().isChooseShop());
        assertEquals(token, server.lastRequest("gw/logout").headers.get("accesstoken"));
        BackendServer.Recorded logout = server.lastRequest("rest/saas/useraccount/logout");
        assertEquals("3001", logout.form.get("userAccountID"));
        assertEquals(token, logout.headers.get("pragma-token"));
    }
}
