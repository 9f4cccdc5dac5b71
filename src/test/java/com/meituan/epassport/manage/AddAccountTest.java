/*
 * Drives `EPassportAddAccountActivity` against the `BackendServer` that `Screens.start()` returns,
 * with a new screen built for each test. Each test types an account and password, taps login, and
 * polls with `Screens.until` because the answer arrives asynchronously. It then checks the toast,
 * the form the server received and what `TokenStore` holds. The cases are: right password, wrong
 * password, and three wrong attempts followed by the right one, which the server answers by asking
 * for an SMS code.
 */
package com.meituan.epassport.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.manage.addaccount.EPassportAddAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Adding an account: signs it in on this device and keeps its token. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {

    private BackendServer server;
    private EPassportAddAccountActivity screen;

    @Before
    public void setUp() throws Exception {
        // The server is started before the screen is built, and each test gets a new server and a
        // new screen.
        server = Screens.start();
        screen = Robolectric.buildActivity(EPassportAddAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EPassportAddAccountActivity.class)).setup().get();
    }

    /**
     * Views are looked up from the window's decor view, which covers the whole screen.
     */
    private View root() {
        return screen.getWindow().getDecorView();
    }

    @Test
    public void rightPasswordKeepsTheNewAccountsTokenAndCloses() {
        Screens.type(root(), R.id.pfet_input_account, "staff01");
        Screens.type(root(), R.id.pfet_input_password, "staff-pass-1");
        root().findViewById(R.id.account_login_btn).performClick();

        // Login finishes asynchronously, so the test polls until the screen closes itself.
        Screens.until(screen::isFinishing);
        assertEquals("账号添加成功", ShadowToast.getTextOfLatestToast());
        // The server saw `staff01` as the `login` field, and the stored account is that one.
        assertEquals("staff01", server.lastRequest("gw/login/password").form.get("login"));
        assertEquals("staff01", TokenStore.getAccount().getLogin());
    }

    @Test
    public void wrongPasswordSaysWhyAndKeepsNothing() {
        Screens.type(root(), R.id.pfet_input_account, "staff01");
        // With only the account typed, the login button stays disabled. The password makes it
        // usable.
        assertFalse(root().findViewById(R.id.account_login_btn).isEnabled());
        Screens.type(root(), R.id.pfet_input_password, "wrong-pass");
        assertTrue(root().findViewById(R.id.account_login_btn).isEnabled());
        root().findViewById(R.id.account_login_btn).performClick();

        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A failed login leaves no access token stored and the screen open.
        assertNull(TokenStore.getAccessToken());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void afterThreeWrongPasswordsTheSmsCodeSentToThePhoneLetsTheAccountIn() {
        Screens.type(root(), R.id.pfet_input_account, "staff01");
        Screens.type(root(), R.id.pfet_input_password, "wrong-pass");
        for (int i = 0; i < 3; i++) {
            // Clearing toasts each round makes the wait below see this attempt's toast, not the
            // previous one's.
            ShadowToast.reset();
            root().findViewById(R.id.account_login_btn).performClick();
            Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        Screens.type(root(), R.id.pfet_input_password, "staff-pass-1");
        root().findViewById(R.id.account_login_btn).performClick();

        // The server's 2002 answer sends the code to the account's phone; the dialog asks for it.
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The code is read from the server under the key for login to country code 86 and that
        // phone.
        String code = Screens.smsCode(server, "login:86-13800000001");
        ((EditText) Shadows.shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Screens.until(screen::isFinishing);
        // The retried login carries `sms_verify=1` and the code that the dialog was given.
        assertEquals("1", server.lastRequest("gw/login/password").form.get("sms_verify"));
        assertEquals(code, server.lastRequest("gw/login/password").form.get("sms_code"));
        assertEquals("staff01", TokenStore.getAccount().getLogin());
    }
}
