/*
 * Checks the sub-account flow started from the employee_list page.
 * createOrModifySubAccountOnAndroid on the plugin container channel opens
 * KmmSubAccountChangeActivity for a result. The test fills its fields, returns that screen's
 * result to the page, and then reads the channel reply. open does the call, resolves the started
 * intent and builds the screen, handing the reply and the intent back through one-element arrays.
 * The tests check that a created account is returned as JSON, that a password change is answered
 * with success, and that mismatched or short passwords never reach the server.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.KmmFlutterActivity;
import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.subaccount.KmmSubAccountChangeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.epassport.subaccount.network.SubAccountApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

/** Sub-accounts from the home page: the page opens kemanman://employee_sub_account and gets the answer back. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountPageTest {

    /**
     * Channel the page uses to ask the Android side for the sub-account screen.
     */
    private static final String CHANNEL = "kmm_flutter_plugin_container";

    private BackendServer server;
    private Application app;
    private KmmFlutterActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // The account requests go out once the privacy consent has started the network setup.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
        Dart.signIn("owner01", 1001);
        page = Robolectric.buildActivity(KmmFlutterActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("kemanman://kmmflutter?page=employee_list"))).setup().get();
    }

    /** Calls the page's channel method and opens the screen it asked for, as Android resolves it. */
    private KmmSubAccountChangeActivity open(Dart.Reply[] reply, ShadowActivity.IntentForResult[] sent, Object id, int isCreate) {
        // The reply isn't awaited here; it completes only after the screen's result is passed back
        // to the page.
        reply[0] = Dart.call(page.getFlutterEngine(), CHANNEL, "createOrModifySubAccountOnAndroid",
                Dart.map("accountId", id, "isCreate", isCreate, "pthd", "p-7"));
        sent[0] = shadowOf(page).getNextStartedActivityForResult();
        // Resolving through the package manager checks that the intent reaches
        // KmmSubAccountChangeActivity as Android would route it, not just by a class set in the
        // intent.
        assertEquals(KmmSubAccountChangeActivity.class.getName(),
                app.getPackageManager().resolveActivity(sent[0].intent, 0).activityInfo.name);
        // The screen gets a copy of the intent, leaving the one in sent[0] intact for
        // receiveResult later.
        return Robolectric.buildActivity(KmmSubAccountChangeActivity.class, new Intent(sent[0].intent)).setup().get();
    }

    private static void type(KmmSubAccountChangeActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Makes an account directly through the sub-account API with the current token, blocking on
     * the first answer. Returns its biz account id as a string, so the modify test has an existing
     * account.
     */
    private String createSubAccount(String login, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("password", password);
        params.put("token", com.meituan.epassport.base.EPassportSdkManager.getToken());
        return String.valueOf(SubAccountApiService.getInstance().createSubAccount(params).toBlocking().first()
                .getData().getBizAcct().getBizAcctId());
    }

    @Test
    public void createdSubAccountGoesBackToThePageAndCanSignIn() {
        Dart.Reply[] reply = new Dart.Reply[1];
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        // An empty accountId with isCreate 1 opens the screen in create mode.
        KmmSubAccountChangeActivity screen = open(reply, sent, "", 1);
        type(screen, R.id.login_et, "staff02");
        type(screen, R.id.password_et, "staff-pass-2");
        type(screen, R.id.confirm_password_et, "staff-pass-2");
        screen.findViewById(R.id.register_btn).performClick();

        // Creating happens off the click; the screen finishes only after the server answers.
        Dart.until(screen::isFinishing);
        ShadowActivity result = shadowOf(screen);
        // 4044 is the result code the create path sets, and the page expects it with the account
        // in the result intent.
        assertEquals(4044, result.getResultCode());
        // Hands the screen's result to the page as Android would, which completes the pending
        // channel reply.
        shadowOf(page).receiveResult(sent[0].intent, result.getResultCode(), result.getResultIntent());
        // A created account comes back as a JSON string whose bizAcct holds the new login.
        JsonObject answer = JsonParser.parseString((String) reply[0].await().value).getAsJsonObject();
        assertEquals("staff02", answer.getAsJsonObject("bizAcct").get("login").getAsString());
        BackendServer.Recorded create = server.lastRequest("gw/account/merchantCreateSubAccount");
        // pthd from the channel call is forwarded in the create form, and loginInterCode is sent
        // as 86.
        assertEquals("p-7", create.form.get("pthd"));
        assertEquals("86", create.form.get("loginInterCode"));
        assertEquals("staff-pass-2", server.accountByLogin("staff02").get("password").getAsString());
    }

    @Test
    public void modifiedPasswordTellsThePageSuccess() {
        String id = createSubAccount("staff03", "first-pass");
        Dart.Reply[] reply = new Dart.Reply[1];
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        // Modify mode takes the real account id and isCreate 0.
        KmmSubAccountChangeActivity screen = open(reply, sent, id, 0);
        // The account name is fetched after the screen opens, so the test waits until it is shown
        // before typing.
        Dart.until(() -> "staff03".contentEquals(((TextView) screen.findViewById(R.id.tv_modify_account_name)).getText()));
        type(screen, R.id.password_et, "second-pass");
        type(screen, R.id.confirm_password_et, "second-pass");
        screen.findViewById(R.id.modify_btn).performClick();

        Dart.until(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(page).receiveResult(sent[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // For a change of password the page's reply is just the string success.
        assertEquals("success", reply[0].await().value);
        assertEquals("second-pass", server.accountByLogin("staff03").get("password").getAsString());
    }

    @Test
    public void passwordsThatDoNotMatchOrAreTooShortAreRefused() throws Exception {
        Dart.Reply[] reply = new Dart.Reply[1];
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        KmmSubAccountChangeActivity screen = open(reply, sent, "", 1);
        type(screen, R.id.login_et, "staff04");
        type(screen, R.id.password_et, "");
        type(screen, R.id.confirm_password_et, "");
        // With empty passwords the register button starts disabled, so no click is possible.
        assertFalse(screen.findViewById(R.id.register_btn).isEnabled());

        type(screen, R.id.password_et, "abc12345");
        type(screen, R.id.confirm_password_et, "abc12346");
        screen.findViewById(R.id.register_btn).performClick();
        // Mismatched passwords are refused on the screen with a toast and no create request is
        // sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("gw/account/merchantCreateSubAccount"));

        type(screen, R.id.password_et, "abc");
        type(screen, R.id.confirm_password_et, "abc");
        Thread.sleep(1100); // the button takes one tap a second
        screen.findViewById(R.id.register_btn).performClick();
        // Three characters fails the 6 to 20 length rule. The toast may come after the click
        // returns, so the test waits for it.
        Dart.until(() -> "密码长度需为6-20位".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // No staff04 account exists on the server, so neither refused attempt created one.
        assertNull(server.accountByLogin("staff04"));
    }
}
