package com.dianping.kmm.oldlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.LoginActivity;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.google.gson.JsonElement;
import com.meituan.epassport.base.datastore.TokenStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The old login screen (kmm://login) on the old account SDK: by account and password, by phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    /**
     * Tests seed changes into state() before opening a screen. They read back the form fields and
     * headers of the latest call to a path through lastRequest, which returns null when no call
     * was made.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test's seed changes are applied to the server returned here, after the reset.
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // the program's start installs the SDKs once the privacy consent starts the network set-up
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
    }

    /** Opens the screen kmm://login resolves to, as the old screens' links do. */
    static LoginActivity openLogin(Application app) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://login")).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // If nothing resolves, target is null and this line throws a NullPointerException rather
        // than failing the assert.
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
        // setup() runs create, start, resume and visible, so the views exist once get() returns.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Waiting for the account login button lets callers fill and click the account page as
        // soon as this returns.
        TestSupport.until(() -> activity.findViewById(R.id.account_controller_btn) != null);
        return activity;
    }

    /**
     * Fills the account page and clicks its login button without waiting, so callers poll for the
     * outcome: a toast, a dialog or a started screen.
     */
    static void accountLogin(LoginActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(login);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.account_controller_btn).performClick();
    }

    /** The screen the login opened, once it did: the shop choice after both sign-ins. */
    static Intent shopChoiceOpened(LoginActivity activity) {
        // peek leaves the intent queued, so the get below still consumes it, and the get after
        // that can prove no second screen was started.
        TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("kmm://shop"), next.getData());
        assertNull("the shop choice opens once", shadowOf(activity).getNextStartedActivity());
        // The login screen finishes itself once the shop choice opens.
        assertTrue(activity.isFinishing());
        return next;
    }

    /**
     * Reads the code the server stored under a key built as prefix:86-phone, for example
     * login:86-13800000001. It returns null when there is no smsCodes object or no entry for that
     * key. Tests use the null both to wait for a send and to prove that a code was consumed.
     */
    static String code(BackendServer server, String key) {
        JsonElement code = server.state().has("smsCodes") ? server.state().getAsJsonObject("smsCodes").get(key) : null;
        return code == null ? null : code.getAsString();
    }

    @Test
    public void accountAndPasswordSignInThenTheAppServerThenShopChoice() {
        LoginActivity activity = openLogin(app);

        accountLogin(activity, "owner01", "owner-pass-1");

        // The shop choice opens only after both steps: the account SDK's password call, then the
        // app server's login.
        shopChoiceOpened(activity);
        String token = TokenStore.getAccessToken();
        assertNotNull(token);
        assertEquals("owner01", server.lastRequest("gw/login/password").form.get("login"));
        assertEquals(token, server.lastRequest("rest/saas/useraccount/login").headers.get("pragma-token"));
        // 3001 is the ID the seeded server gives owner01.
        assertEquals(3001, UserLoginHelp.getInstance().getUserAccountID());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity activity = openLogin(app);

        accountLogin(activity, "owner01", "wrong-pass-9");

        TestSupport.until(() -> "账号或密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused SDK sign-in stores no token and never reaches the app server's login.
        assertNull(TokenStore.getAccessToken());
        assertNull(server.lastRequest("rest/saas/useraccount/login"));
    }

    @Test
    public void fiveTitleTapsOpenTheDebugScreen() {
        LoginActivity activity = openLogin(app);
        TextView title = activity.findViewById(R.id.header_title);
        assertEquals("登录", title.getText().toString());

        // Four taps start nothing and the fifth opens the debug screen, so the threshold is
        // exactly five.
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        title.performClick();

        assertEquals("com.dianping.kmm.activities.KmmDebugActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneAndSmsCodeSignIn() {
        // the seed binds one phone to both accounts: the staff account gets another
        server.state().getAsJsonObject("accountProfiles").getAsJsonObject("3002").addProperty("phone", "13800000002");
        LoginActivity activity = openLogin(app);
        ViewPager pager = activity.findViewById(R.id.login_controller_viewPager);
        // Two pages mean both account and phone login are offered; index 1 is the phone page.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        View send = activity.findViewById(R.id.button_getCode);
        // The send button stays disabled until a phone number is typed.
        assertFalse(send.isEnabled());

        ((EditText) activity.findViewById(R.id.phone_number)).setText("13800000001");
        assertTrue(send.isEnabled());
        send.performClick();
        // The wait covers both the server storing the code and the button entering its countdown.
        TestSupport.until(() -> code(server, "login:86-13800000001") != null && !send.isEnabled());
        // The countdown label starts at 60 seconds.
        assertEquals("60s后重试", ((TextView) send).getText().toString());

        ((EditText) activity.findViewById(R.id.sms_code)).setText("wrong");
        activity.findViewById(R.id.mobile_controller_btn).performClick();
        TestSupport.until(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open and starts nothing.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        ((EditText) activity.findViewById(R.id.sms_code)).setText(code(server, "login:86-13800000001"));
        activity.findViewById(R.id.mobile_controller_btn).performClick();

        shopChoiceOpened(activity);
        // With 3002 moved to its own phone, 13800000001 maps only to account 3001.
        assertEquals(3001, UserLoginHelp.getInstance().getUserAccountID());
        // The stored code is removed once a login uses it.
        assertNull("a code is used once", code(server, "login:86-13800000001"));
    }

    /** The texts of a view tree: TextViews and buttons alike. */
    static List<TextView> texts(View view) {
        // Depth-first walk that collects every TextView, including Buttons and EditTexts since
        // they extend TextView. A TextView is not a ViewGroup, so nothing beneath it is visited.
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Returns the first TextView in the dialog's window whose text equals the given string
     * exactly, or null if none does. Tests use it both to locate dialog controls and, through the
     * null check, to wait for a message.
     */
    static TextView text(Dialog dialog, String text) {
        for (TextView view : texts(dialog.getWindow().getDecorView())) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void appServerRefusalIsShownAndTheScreenStays() {
        // An empty shopIDs array on owner01 makes the app server's login refuse with the no-shop
        // message.
        server.accountByLogin("owner01").add("shopIDs", new com.google.gson.JsonArray());
        LoginActivity activity = openLogin(app);

        accountLogin(activity, "owner01", "owner-pass-1");

        // The dialog must be the latest one, showing, and contain that message.
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog(), "当前账号下没有门店") != null);
        // no shop choice; the app's request layer sends an account without shops to its login page
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("kemanman://login"), next.getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alertMessageIsShownAndBackAsksBeforeLeaving() {
        // This intent has no setPackage and is not resolved first. The alert_msg extra makes the
        // screen show that message in a dialog as soon as it is built.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://login")).putExtra("alert_msg", "登录已过期，请重新登录");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertNotNull(text(ShadowDialog.getLatestDialog(), "登录已过期，请重新登录"));

        // Back does not leave at once; it first opens a confirmation dialog.
        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(text(confirm, "确定退出登录吗？"));
        assertFalse(activity.isFinishing());
        // Confirming finishes the screen and starts MainActivity with EXIT_APP set to true.
        text(confirm, "确定").performClick();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dianping.kmm.activities.MainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.EXIT_APP, false));
    }
}
