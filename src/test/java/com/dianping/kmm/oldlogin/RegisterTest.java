/*
 * Robolectric tests for the account SDK's sign-up screen, DefaultRegisterActivity, built directly
 * by class. A sign-up first requests an SMS code for the phone, which the BackendServer stores
 * under a signup: key that OldLoginTest.code reads. It then submits code and password; a password
 * breaking the length and character rule is refused with a toast and the screen stays. setUp runs
 * before each test for the synchronous PRIVACY_AGREE broadcast.
 */
package com.dianping.kmm.oldlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.google.gson.JsonObject;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.component.register.DefaultRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The old SDK's sign-up (started by class): phone, SMS code and password make a merchant account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
    }

    @Test
    public void phoneCodeAndPasswordSignUpANewAccount() {
        DefaultRegisterActivity activity = Robolectric.buildActivity(DefaultRegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone_input)).setText("13900000123");
        activity.findViewById(R.id.button_getCode).performClick();
        // Waits both for the code to be stored and for the send button to enter its countdown.
        TestSupport.until(() -> OldLoginTest.code(server, "signup:86-13900000123") != null
                && !activity.findViewById(R.id.button_getCode).isEnabled());

        ((EditText) activity.findViewById(R.id.sms_code)).setText(OldLoginTest.code(server, "signup:86-13900000123"));
        ((EditText) activity.findViewById(R.id.password)).setText("1234");
        activity.findViewById(R.id.account_controller_btn).performClick();
        // "1234" breaks the rule in this toast: 8 to 20 characters, with letters and digits.
        TestSupport.until(() -> "密码需为8-20位，且包含字母和数字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.password)).setText("shop-open-2024");
        activity.findViewById(R.id.account_controller_btn).performClick();

        // Success finishes the screen. The asserts after it check the new account, its password,
        // the stored signed-in login and that the code was consumed.
        TestSupport.until(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new account's login is the phone number itself.
        JsonObject account = server.accountByLogin("13900000123");
        assertNotNull(account);
        assertEquals("shop-open-2024", account.get("password").getAsString());
        assertEquals("13900000123", TokenStore.getAccount().getLogin());
        assertNull("a code is used once", OldLoginTest.code(server, "signup:86-13900000123"));
    }

    @Test
    public void aRegisteredPhoneGetsNoCode() {
        // Giving the first seeded account this phone as its login makes the number count as
        // registered.
        server.state().getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("login", "13900000123");
        DefaultRegisterActivity activity = Robolectric.buildActivity(DefaultRegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone_input)).setText("13900000123");
        activity.findViewById(R.id.button_getCode).performClick();

        TestSupport.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // No code was sent, so the button never entered its countdown.
        assertTrue(activity.findViewById(R.id.button_getCode).isEnabled());
    }
}
