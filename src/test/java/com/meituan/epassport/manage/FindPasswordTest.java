/*
 * Drives the find-password activity under Robolectric against a fresh backend replacement, and
 * reads each SMS code straight from the server's state. A test opens the activity in one of two
 * ways. With an account extra, it goes to the code page for that account. With no extra, it asks
 * for a phone and then lets the user pick one of that phone's accounts from a four-row list. On a
 * flow, choose must come before setNewPassword. choose waits for the account dialog.
 * setNewPassword waits for the reset form, submits it and waits for the success toast, and the
 * test then compares the server's stored password.
 */
package com.meituan.epassport.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.epassport.manage.customer.CustomerWorkType;
import com.meituan.epassport.manage.customerv2.CustomerFindManagerActivity;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.forgot.view.EPassportFindPasswordActivity;
import com.meituan.epassport.manage.forgot.view.ResetPasswordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Finding a password: by the account's phone, or by a phone of the user's with several accounts. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    /**
     * Replaced in setUp before every test, so stored passwords and SMS codes start from the seed
     * values each time (staff01 begins with staff-pass-1, owner01 with owner-pass-1).
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server is reset and the consent broadcast is sent before any activity opens, so the
        // screens' first requests already reach this server.
        server = Screens.start();
    }

    /**
     * Runs the activity through create, start and resume. A null account leaves the extra off,
     * which the tests use to reach the phone-number form instead of the code page for a known
     * account.
     */
    private EPassportFindPasswordActivity open(String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EPassportFindPasswordActivity.class);
        if (account != null) {
            intent.putExtra("account", account);
        }
        return Robolectric.buildActivity(EPassportFindPasswordActivity.class, intent).setup().get();
    }

    private void setNewPassword(EPassportFindPasswordActivity screen, String password) {
        // The reset form replaces the code page inside R.id.container only after the code is
        // accepted, so the fragment is polled for rather than read at once.
        Screens.until(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ResetPasswordFragment);
        View form = screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Screens.type(form, R.id.password_et, password);
        Screens.type(form, R.id.confirm_password_et, password);
        form.findViewById(R.id.commit_btn).performClick();
        // The activity finishes when the reset goes through, and only then is the latest toast
        // expected to be the success text.
        Screens.until(screen::isFinishing);
        assertEquals("密码已重置，请使用新密码登录", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the row of that login in the choose-account list. */
    private static void choose(FragmentManager manager, String login) {
        // The dialog appears only after the answer comes back, so the lookup by tag is polled
        // before the cast on the next line.
        Screens.until(() -> manager.findFragmentByTag("choose_account") != null);
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("choose_account");
        // Waits for exactly four laid-out rows. Row 0 must be the heading asserted next, and with
        // fewer rows the index picked below could fall outside the list.
        Screens.until(() -> dialog.getView() != null && ((RecyclerView) dialog.getView().findViewById(R.id.recycle_view)).getChildCount() == 4);
        RecyclerView list = dialog.getView().findViewById(R.id.recycle_view);
        assertEquals("餐饮账号", ((TextView) list.getChildAt(0)).getText().toString());
        // Row 1 is taken for owner01 and row 3 for any other login, so choose(..., "staff01") taps
        // the fourth row.
        list.getChildAt("owner01".equals(login) ? 1 : 3).performClick();
        // After the row tap, the selection is submitted with the dialog's confirm button.
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void codeToTheAccountsPhoneLetsItSetANewPassword() {
        EPassportFindPasswordActivity screen = open("staff01");
        View page = screen.getWindow().getDecorView();
        // No send button is tapped before this, yet the code for findpw:staff01 is awaited, so
        // opening with an account is what leads to the SMS.
        String code = Screens.smsCode(server, "findpw:staff01");
        // The hint ends with the account's phone masked in the middle, 13800000001 shown as
        // 138****0001.
        assertTrue(((TextView) page.findViewById(R.id.hint_tv)).getText().toString().endsWith("138****0001"));
        Screens.type(page, R.id.sms_code_ict, code);
        page.findViewById(R.id.commit_btn).performClick();

        setNewPassword(screen, "new-staff-pass");
        // The server keeps the password as entered, so the stored value is compared directly with
        // the typed one.
        assertEquals("new-staff-pass", server.accountByLogin("staff01").get("password").getAsString());
    }

    @Test
    public void phoneWithSeveralAccountsAsksWhichOne() {
        EPassportFindPasswordActivity screen = open(null);
        View page = screen.getWindow().getDecorView();
        Screens.type(page, R.id.phone_number_ict, "13800000001");
        // With no account, the code must be requested with the send button before it shows up in
        // the server's state.
        page.findViewById(R.id.send_verify_code_btn).performClick();
        // The key joins the purpose, the 86 prefix and the typed number, so it exists only after
        // the send tap above.
        Screens.type(page, R.id.sms_code_ict, Screens.smsCode(server, "findacc:86-13800000001"));
        page.findViewById(R.id.commit_btn).performClick();
        choose(screen.getSupportFragmentManager(), "staff01");

        setNewPassword(screen, "picked-pass");
        assertEquals("picked-pass", server.accountByLogin("staff01").get("password").getAsString());
        // owner01 shares the phone but was not picked, so its seed password must be untouched:
        // only the chosen account is reset.
        assertEquals("owner-pass-1", server.accountByLogin("owner01").get("password").getAsString());
    }

    @Test
    public void accountChoiceStillWorksAfterThePhoneIsTurned() {
        // Kept as a controller rather than just the activity, so the same activity can be
        // recreated below as a configuration change would.
        ActivityController<EPassportFindPasswordActivity> controller = Robolectric.buildActivity(EPassportFindPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EPassportFindPasswordActivity.class)).setup();
        EPassportFindPasswordActivity first = controller.get();
        View page = first.getWindow().getDecorView();
        Screens.type(page, R.id.phone_number_ict, "13800000001");
        page.findViewById(R.id.send_verify_code_btn).performClick();
        Screens.type(page, R.id.sms_code_ict, Screens.smsCode(server, "findacc:86-13800000001"));
        page.findViewById(R.id.commit_btn).performClick();
        // Only waits for the dialog to exist. The rows are checked by choose after recreation.
        Screens.until(() -> first.getSupportFragmentManager().findFragmentByTag("choose_account") != null);

        // Turning the phone recreates the screen with the list still open.
        EPassportFindPasswordActivity screen = controller.recreate().get();
        // recreate destroys the first activity, so the dialog is looked up on the new activity's
        // fragment manager, where it must have been restored.
        choose(screen.getSupportFragmentManager(), "staff01");

        setNewPassword(screen, "turned-pass");
        assertEquals("turned-pass", server.accountByLogin("staff01").get("password").getAsString());
        assertEquals("owner-pass-1", server.accountByLogin("owner01").get("password").getAsString());
    }

    @Test
    public void wrongCodeOrShortPasswordIsRefused() {
        EPassportFindPasswordActivity screen = open("staff01");
        View page = screen.getWindow().getDecorView();
        String code = Screens.smsCode(server, "findpw:staff01");
        // Picks a code sure to differ from the one sent: 000001 if the real code is 000000,
        // otherwise 000000.
        Screens.type(page, R.id.sms_code_ict, code.equals("000000") ? "000001" : "000000");
        page.findViewById(R.id.commit_btn).performClick();
        // The error toast comes after the code is checked, so it is polled for rather than read at
        // once.
        Screens.until(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        // The same page takes a second try after the refusal, this time with the real code.
        Screens.type(page, R.id.sms_code_ict, code);
        page.findViewById(R.id.commit_btn).performClick();
        Screens.until(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ResetPasswordFragment);
        View form = screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Screens.type(form, R.id.password_et, "abc");
        Screens.type(form, R.id.confirm_password_et, "abc");
        form.findViewById(R.id.commit_btn).performClick();
        // Read without polling: the three-character password is refused at once, with no wait, by
        // the 6-to-20 length rule.
        assertEquals("密码需为6-20位字符", ShadowToast.getTextOfLatestToast());
        // The server still holds the seed password, so neither refused step changed the account.
        assertEquals("staff-pass-1", server.accountByLogin("staff01").get("password").getAsString());
    }

    @Test
    public void phoneNoLongerInUseOpensTheAccountManagerSearchForTheChosenAccount() {
        EPassportFindPasswordActivity screen = open("staff01");
        // The result is ignored. The call only waits until the code page's SMS has gone out, so
        // the page's first request is done before the button is tapped.
        Screens.smsCode(server, "findpw:staff01");
        screen.getWindow().getDecorView().findViewById(R.id.btn_phone_inactive).performClick();
        // The page's own list (the finder shows it over the page).
        choose(screen.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager(), "owner01");

        // The manager search opens as a new activity. peek polls without taking it, and
        // getNextStartedActivity then takes it for the checks.
        Screens.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerFindManagerActivity.class.getName(), started.getComponent().getClassName());
        // The picked account travels as a serializable CustomerViewModel under customer_info.
        // owner01 was chosen, so its id 3001 and the masked phone are expected, along with
        // FORGET_PASSWORD and check type 2.
        CustomerViewModel model = (CustomerViewModel) started.getSerializableExtra("customer_info");
        assertEquals(CustomerWorkType.FORGET_PASSWORD, model.getWorkType());
        assertEquals("3001", model.getAccountId());
        assertEquals(2, model.getCheckType());
        assertEquals("138****0001", model.getPhone());
    }
}
