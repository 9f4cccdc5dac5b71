/*
 * Fills the sub-account form under Robolectric with owner01 signed in. It first uses a two-digit
 * phone, which must be refused without any request, then a valid phone, which must create the
 * account on the backend replacement.
 */
package com.meituan.epassport.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.meituan.epassport.subaccount.registersubaccount.EPassportRegisterSubAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The component's own sub-account form: login, password twice, phone and name. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSubAccountTest {

    @Test
    public void validFormCreatesTheSubAccountWithItsPhoneAndAnInvalidPhoneIsRefused() throws Exception {
        BackendServer server = Screens.start();
        // The sub-account is created under owner01's session, which is stored before the activity
        // opens.
        Screens.signIn(server, "owner01");
        EPassportRegisterSubAccountActivity screen = Robolectric.buildActivity(EPassportRegisterSubAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EPassportRegisterSubAccountActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        Screens.type(root, R.id.login_et, "cashier05");
        Screens.type(root, R.id.password_et, "cashier-pass");
        Screens.type(root, R.id.confirm_password_et, "cashier-pass");
        Screens.type(root, R.id.nickname_et, "收银员");
        Screens.type(root, R.id.mobile_et, "12");
        root.findViewById(R.id.register_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // No create request was recorded, so the phone check runs in the form before anything is
        // sent.
        assertNull(server.lastRequest("gw/account/merchantCreateSubAccount"));

        Screens.type(root, R.id.mobile_et, "13500000005");
        // The register button takes one tap a second, so without this wait the second tap would be
        // dropped.
        Screens.pause();
        root.findViewById(R.id.register_btn).performClick();

        Screens.until(screen::isFinishing);
        assertEquals("子账号创建成功", ShadowToast.getTextOfLatestToast());
        // The nickname typed into the form is stored on the server as the account's
        // userAccountName.
        assertEquals("收银员", server.accountByLogin("cashier05").get("userAccountName").getAsString());
        BackendServer.Recorded create = server.lastRequest("gw/account/merchantCreateSubAccount");
        // The recorded form carries the phone as typed, and 86 as loginInterCode although no code
        // was typed.
        assertEquals("13500000005", create.form.get("loginPhone"));
        assertEquals("86", create.form.get("loginInterCode"));
    }
}
